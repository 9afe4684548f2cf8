/*
 * Shared constants: string tags that name categories of stored files, and a default time-to-live
 * of 900.
 */
package selverel.any123.api.fs;

/**
 * 常量
 * 
 */
public class FileStoreConstants {

    /* 文件类型 */
    public static final String BIZ_IMAGE  = "image";
    public static final String BIZ_VIDEO  = "video";
    public static final String BIZ_AVATAR = "avatar";
    public static final String BIZ_BIN = "bin";

    /** 默认过期时间 */
    public static final int TTL_DEFAULT = 900;
}
