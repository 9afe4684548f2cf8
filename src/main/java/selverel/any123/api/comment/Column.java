package selverel.any123.api.comment;

/**
 * Wire values run 0 to 8 with no gaps; changing a number breaks peers that send or store the old
 * value.
 */
public enum Column implements org.apache.thrift.TEnum {
  ID(0),
  BIZKEY(1),
  OWNER(2),
  USERID(3),
  PARENTID(4),
  TITLE(5),
  BODY(6),
  CREATEAT(7),
  STATUS(8);

  private final int value;

  private Column(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

}
