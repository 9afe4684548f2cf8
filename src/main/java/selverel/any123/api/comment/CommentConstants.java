/*
 * String business keys for correction comments, one per kind of corrected item: video, course
 * question and Q&A question.
 */
package selverel.any123.api.comment;

public class CommentConstants {

  public static final String BIZKEY_CORRECTION_ = "CORRECTION_VIDEO" ;
  public static final String BIZKEY_CORRECTION_QUESTION_COURSE = "CORRECTION_QUESTION_COURSE" ;
  public static final String BIZKEY_CORRECTION_QUESTION_DAYI = "CORRECTION_QUESTION_DAYI" ;
}
