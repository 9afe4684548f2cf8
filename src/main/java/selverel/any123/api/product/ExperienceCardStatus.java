package selverel.any123.api.product;

import org.apache.thrift.TEnum;

/**
 * The numbers are wire values; a new status needs a fresh number rather than a reuse of an old
 * one.
 */
public enum ExperienceCardStatus implements TEnum {
  UNBINGING(0),
  BINGING(1),
  USED(2),
  OUTDATED(3),
  INVALID(4);

  private final int value;

  private ExperienceCardStatus(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }
}
