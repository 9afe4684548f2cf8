/*
 * Defines three constants with Thrift integer codes 0, 1 and 2.
 */
package selverel.any123.api.standard;

public enum ISP implements org.apache.thrift.TEnum {
  CHINATELECOM(0),
  CHINAUNICOM(1),
  CHINAMOBILE(2);

  /**
   * An explicit code that does not depend on declaration order.
   */
  private final int value;

  private ISP(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
