package selverel.any123.api.identity;

import org.apache.thrift.TEnum;

/**
 * 账号类型
 * 
 */
public enum SockpuppetType implements TEnum {
	/**
	 * The wire value, not the declaration order, identifies the account type.
	 */
	SOCKPUPPET(0), // 替身
	CUSTOMERSERVICE(1); // 客服

	private final int value;

	private SockpuppetType(int value) {
		this.value = value;
	}

	/**
	 * Get the integer value of this enum value, as defined in the Thrift IDL.
	 */
	public int getValue() {
		return value;
	}
}
