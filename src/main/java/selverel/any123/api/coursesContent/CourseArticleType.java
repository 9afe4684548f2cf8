package selverel.any123.api.coursesContent;

/**
 * Values start at 1; there is no zero constant, so a default of 0 maps to no type.
 */
public enum CourseArticleType implements org.apache.thrift.TEnum {
  THUMBNAILS_PREVIEW(1),
  VIDEO(2),
  COURSEWARE(3),
  KEYPOINT(4),
  NOTE(5);

  private final int value;

  private CourseArticleType(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

}
