package selverel.any123.api.identity;

import org.apache.thrift.TEnum;

public enum UserStatus implements TEnum {
	INIT(0), NORMAL(1), DISABLED(2), ARCHIVED(3), LOCKED(4);

	private final int value;

	private UserStatus(int value) {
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
	 * 
	 * @return null if the value is not found.
	 */
	public static UserStatus findByValue(int value) {
		// Any value outside 0 to 4 yields null, so a status from newer data without a matching
		// constant comes back as null.
		switch (value) {
		case 0:
			return INIT;
		case 1:
			return NORMAL;
		case 2:
			return DISABLED;
		case 3:
			return ARCHIVED;
		case 4:
			return LOCKED;
		default:
			return null;
		}
	}
}
