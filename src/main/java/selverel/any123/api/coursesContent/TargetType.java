package selverel.any123.api.coursesContent;

/**
 * Values 0 to 5 identify what a target id refers to; renumbering would misread stored targets.
 */
public enum TargetType implements org.apache.thrift.TEnum {
  Quiz(0),
  Paper(1),
  Toc(2),
  Article(3),
  File(4),
  Metadata(5);

  private final int value;

  private TargetType(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

}
