package selverel.any123.api.product;

import org.apache.thrift.TEnum;

/**
 * 产品包状态
 * 
 */
public enum PackStatus implements TEnum {
	CREATED(0), // 新建 
	ONLINE(1), // 上架 
	OFFLINE(2), // 下架
	ARCHIVED(3); // 归档 

	private final int value;

	private PackStatus(int value) {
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
	public static PackStatus findByValue(int value) {
		// Values outside 0 to 3 return null rather than a default status, so callers must check
		// for null before using the result. Add a case here for any new constant.
		switch (value) {
		case 0:
			return CREATED;
		case 1:
			return ONLINE;
		case 2:
			return OFFLINE;
		case 3:
			return ARCHIVED;
		default:
			return null;
		}
	}
}
