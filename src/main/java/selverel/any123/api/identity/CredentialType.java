package selverel.any123.api.identity;

import org.apache.thrift.TEnum;

/**
 * The numbers 0 to 3 are the Thrift wire values, and findByValue below must map the same numbers.
 */
public enum CredentialType implements TEnum {
  USERNAME(0),
  EMAIL(1),
  MOBILE(2),
  OAUTH(3);

  private final int value;

  private CredentialType(int value) {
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
  public static CredentialType findByValue(int value) { 
    // Unknown wire values return null instead of throwing, so callers decoding input must handle
    // null. Keep these cases in step with the constants above.
    switch (value) {
      case 0:
        return USERNAME;
      case 1:
        return EMAIL;
      case 2:
        return MOBILE;
      case 3:
        return OAUTH;
      default:
        return null;
    }
  }
}
