/*
 * Defines the same three constants and codes as ISP, 0 to 2, as a separate Thrift enum type.
 */
package selverel.any123.api.standard;

public enum Operator implements org.apache.thrift.TEnum {
  CHINATELECOM(0),
  CHINAUNICOM(1),
  CHINAMOBILE(2);

  private final int value;

  private Operator(int value) {
    this.value = value;
  }

  /**
   * Returns the code that Thrift writes when serializing.
   */
  @Override
  public int getValue() {
    return value;
  }
}
