package selverel.any123.api.fs;

import org.apache.thrift.TEnum;

/**
 * Each constant's number is its wire value, so reordering the constants is harmless but changing a
 * number breaks existing clients.
 */
public enum Operate implements TEnum {
  RESIZE(0),
  CROP(1),
  ROTATE(2);

  private final int value;

  private Operate(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }
}
