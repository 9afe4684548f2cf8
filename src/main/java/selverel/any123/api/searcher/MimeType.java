/*
 * Defines five content-type constants with Thrift integer codes 0 to 4.
 */
package selverel.any123.api.searcher;

public enum MimeType implements org.apache.thrift.TEnum {
  TEXT(0),
  BIN(1),
  DOC(2),
  IMG(3),
  MIDEA(4);

  private final int value;

  private MimeType(int value) {
    this.value = value;
  }

  /**
   * Thrift serializes the enum as this stored code.
   */
  @Override
  public int getValue() {
    return value;
  }
}
