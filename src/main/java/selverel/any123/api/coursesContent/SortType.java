package selverel.any123.api.coursesContent;

/**
 * The value sent over the wire selects the sort key; values 0 to 10 are contiguous, so new keys go
 * on the end.
 */
public enum SortType implements org.apache.thrift.TEnum {
  publishTime(0),
  id(1),
  createTime(2),
  status(3),
  subjects(4),
  grades(5),
  ratingAvg(6),
  favCount(7),
  downloadCount(8),
  readCount(9),
  sortNo(10);

  private final int value;

  private SortType(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

}
