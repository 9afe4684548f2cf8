package selverel.any123.api.coursesContent;

/**
 * Wire values run 1 to 6, with no zero value.
 */
public enum QuizType implements org.apache.thrift.TEnum {
  SingleChoice(1),
  MultiChoice(2),
  TrueOrFalse(3),
  FillInBlanks(4),
  Question(5),
  Complex(6);

  private final int value;

  private QuizType(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find the QuizType constant that matches value, or null if it is not found.
   */
  public static QuizType findByValue(int value) { 
    // Unknown values, including 0, return null rather than throwing, so callers must check for
    // null.
    switch (value) {
      case 1:
        return SingleChoice;
      case 2:
        return MultiChoice;
      case 3:
        return TrueOrFalse;
      case 4:
        return FillInBlanks;
      case 5:
        return Question;
      case 6:
        return Complex;
      default:
        return null;
    }
  }
}
