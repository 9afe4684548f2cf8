package selverel.any123.api.identity;

import org.apache.thrift.TEnum;

/**
 * Stored and transmitted answers refer to these numbers, so an existing question must keep its
 * value and new ones need new numbers.
 */
public enum ProtectionQuestion implements TEnum {
  FAV_FILM(0),
  FAV_MUSIC(1),
  PRIMARY_SCHOOL(2),
  FIRST_SCHOOL(3),
  MEMORABLE_DAY(4),
  FAV_SPORT(5);

  private final int value;

  private ProtectionQuestion(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }
}
