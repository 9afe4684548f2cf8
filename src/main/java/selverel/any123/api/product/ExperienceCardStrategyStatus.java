package selverel.any123.api.product;

import org.apache.thrift.TEnum;

/**
 * This enum has its own numbering, separate from ExperienceCardStatus, so equal numbers in the two
 * enums mean different states.
 */
public enum ExperienceCardStrategyStatus implements TEnum {
	ENABLE(0), DISABLED(1), OUTDATED(2);

	private final int value;

	private ExperienceCardStrategyStatus(int value) {
		this.value = value;
	}

	/**
	 * Get the integer value of this enum value, as defined in the Thrift IDL.
	 */
	public int getValue() {
		return value;
	}
}
