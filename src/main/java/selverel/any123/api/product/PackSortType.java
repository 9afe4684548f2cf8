package selverel.any123.api.product;

import org.apache.thrift.TEnum;

/**
 * The values skip 2 to 5, so these numbers cannot be used as array indexes or ordinals.
 */
public enum PackSortType implements TEnum {
  BY_UPDATETIME(0),
  BY_SORT(1),
  BY_STATUS(6),
  BY_SEMESTER(7),
  BY_SUBJECT(8),
  BY_GRADES(9);

  private final int value;

  private PackSortType(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }
}
