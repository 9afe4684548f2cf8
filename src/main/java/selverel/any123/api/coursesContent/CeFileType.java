package selverel.any123.api.coursesContent;

/**
 * Value 4 is not used, so ordinal order does not match wire values; always go through getValue.
 */
public enum CeFileType implements org.apache.thrift.TEnum {
  SHORTCUT(1),
  PREVIEW_VIDEO(2),
  VIDEO(3),
  FILES(5);

  private final int value;

  private CeFileType(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

}
