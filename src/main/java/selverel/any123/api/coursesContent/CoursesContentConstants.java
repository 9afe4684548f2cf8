/*
 * Shared string keys and numeric ids for the course content API: business keys for media, notes
 * and favorites; meta keys for table-of-contents tags; a privilege key with its view operation;
 * container root ids; and search category and business keys.
 */
package selverel.any123.api.coursesContent;

public class CoursesContentConstants {
  /**
   * Business keys for stored course media types, each prefixed CE-.
   */
  public static final String BIZKEY_IMAGE = "CE-IMAGE" ;
  public static final String BIZKEY_VIDEO = "CE-VIDEO" ;
  public static final String BIZKEY_AUDIO = "CE-AUDIO" ;
  public static final String BIZKEY_FILE = "CE-FILE" ;
  public static final String BIZKEY_CIMAGE = "CE-CIMAGE" ;
  public static final String BIZKEY_COVER_IMAGE = "CE-COVER-IMAGE" ;

  /**
   * Business keys that keep teacher notes, student notes and video keywords separate.
   */
  public static final String COURSE_TEACHER_NOTE_BIZKEY = "CE_TEACHER_NOTE" ;
  public static final String COURSE_USER_NOTE_BIZKEY = "CE_STUDENT_NOTE" ;
  public static final String COURSE_KEYWORD_BIZKEY = "CE_VIDEO_KEYWORD" ;

  /**
   * Meta keys on a table-of-contents node, each prefixed sys_, naming the tag kind attached to it.
   */
  public static final String COURSE_TOC_META_KEY_TEACHERS = "sys_teachers";
  //标签，教材
  public static final String COURSE_TOC_META_KEY_METERIAL = "sys_teachMetra" ;
  // 标签，知识点
  public static final String COURSE_TOC_META_KEY_KNOWLEDGE = "sys_knowledge" ;
  public static final String COURSE_TOC_META_KEY_PRODUCT = "sys_product";
  public static final String COURSE_TOC_META_KEY_TERM = "sys_term";
  public static final String COURSE_TOC_META_KEY_SUBJECT = "sys_subject";
  public static final String COURSE_TOC_META_KEY_GRADE = "sys_grade";

  public static final String BIZKEY_FAVORITE_RESOURCE = "CE-RESOURCE-FAVORITE";

  /**
   * A privilege business key paired with the operation name that grants viewing a course.
   */
  public static final String BIZKEY_PRIVILEGE_COURSE = "PRIVILEGE_COURSE";
  public static final String BIZKEY_PRIVILEGE_OP_VIEW_COURSE = "VIEW";

  //容器课程根目录
  public static final long  CONTAINER_TOC_ID_COURSE = 100000;
  //容器资源根目录
  public static final long CONTAINER_TOC_ID_RESOURCE = 200000;
  //容器新闻根目录
  public static final long CONTAINER_TOC_ID_NEWS = 300000;

  /**
   * Category and business key pairs for searching resources and news.
   */
  public static final String SEARCHER_RESOURCR_CATEGORY = "RESOURCE";
  public static final String SEARCHER_NEWS_CATEGORY = "NEWS";
  public static final String SEARCHER_RESOURCR_BIZKEY = "RESOURCESITE";
  public static final String SEARCHER_NEWS_BIZKEY = "NEWSSITE";



}
