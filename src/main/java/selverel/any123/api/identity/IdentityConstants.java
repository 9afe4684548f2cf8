package selverel.any123.api.identity;

/**
 * Identity Service常量
 * 
 */
public class IdentityConstants {

	/** session属性_登录名 */
	public static final String USER_SESSION_ATTRIBUTE_LOGIN_NAME             = "loginName";
	/** session属性_登录类型,参考{@link CredentialType} */
	public static final String USER_SESSION_ATTRIBUTE_LOGIN_TYPE           = "loginType";
    /** User attribute_上次登录时间 */
	public static final String USER_LAST_LOGIN_AT          = "lastLoginAt";
    /** User attribute_当前登录时间 */
	public static final String USER_CURRENT_LOGIN_AT          = "currentLoginAt";
	/** 公用账号 */
	public static final String USER_ATTRIBUTE_SOCKPUPPET  = "_SOCKPUPPET_";

	/** Scope级别 */
	public static final int INDEX_SCOPE = 99;
}
