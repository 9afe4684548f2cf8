package selverel.any123.api.standard;

public enum GradeStage implements org.apache.thrift.TEnum {
  PRIMARY(0),
  JUNIOR(1),
  SENIOR(2);

  private final int value;

  private GradeStage(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static GradeStage findByValue(int value) { 
    // Only 0, 1 and 2 are known. An unknown or newer code returns null instead of throwing, so a
    // caller decoding data from a newer peer must handle null.
    switch (value) {
      case 0:
        return PRIMARY;
      case 1:
        return JUNIOR;
      case 2:
        return SENIOR;
      default:
        return null;
    }
  }
}
