/*
 * Holds the app-wide settings shared by every screen as public static fields. These include the
 * shared-preferences name and key, result codes, the service and file-server endpoints, and the
 * local storage folders. It also holds the fixed subject and grade lists, a shared list of open
 * activities, and the message shown for a course that has not been bought. All fields are
 * non-final, so any class can reassign them at run time.
 */
package com.valbevia.eduapp;

import android.os.Environment;

import com.valbevia.eduapp.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import selverel.any123.api.standard.Subject;

public class Constant
{
	public static int DATABASE_VERSION = 5;
	public static String TOKEN_KEY = "token_key";
	public static String SHARE_DATA = "data";
	/**
	 * These 0/1 codes are separate from Android's Activity.RESULT_OK, which is -1.
	 */
	public static Integer RESULT_OK = 0;
	public static Integer RESULT_WRONG = 1;
	public static String IDENTITY_URL = "http://open.eduhost.example/api/v1/identity";
	public static String PRODUCT_URL = "http://open.eduhost.example/api/v1/product";
	public static String QUESTION_URL = "http://open.eduhost.example/api/v1/question";
	public static String ESTIMATE_URL = "http://open.eduhost.example/api/v1/estimate";
	public static String STANDARD_URL = "http://open.eduhost.example/api/v1/standard";
	public static String ATTACHMENTS_URL = "http://fs.eduhost.example/fs/";
	public static String DOWNLOAD_URL = "http://fs.eduhost.example/";
	public static String UPLOAD_URL = "http://fs.eduhost.example/fs/api/upload";
	/**
	 * These two paths are relative with no trailing slash, unlike the absolute "/"-terminated
	 * paths below.
	 */
	public static String VIDEO_FILE_PATH = "any123/video";
	public static String IMAGE_TEMP_FILE_PATH = "any123/temp";
	/**
	 * The path is resolved once, when the class first loads, from the external storage root at
	 * that moment.
	 */
	public static String IMAGE_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/any123/img/";
	public static String VIDEO_PLAYER_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/any123/video/";
	public static String VIDEO_BAO_DATA_SAVE_PATH = Environment.getExternalStorageDirectory().getPath() + "/any123/save/";

	public static Subject[] SUBJECT_ARR = new Subject[]{Subject.CHINESE, 
		Subject.MATHEMATICS, Subject.ENGLISH, Subject.PHYSICS,Subject.CHEMISTRY, Subject.BIOLOGY,
		Subject.POLITICS, Subject.HISTORY,Subject.GEOGRAPHY, Subject.OTHER };
	
	/**
	 * Grade labels run from preschool through the fifth graduate year, 25 entries in all, so index
	 * 4 is the first primary grade.
	 */
	public static String SHORT_GRADE[] = new String[]{"学龄前","幼儿园小班","幼儿园中班","幼儿园大班",
		"一年级","二年级","三年级","四年级","五年级","六年级","初一","初二","初三","高一","高二","高三",
		"大一","大二","大三","大四","研一","研二","研三","研四","研五"};

	/**
	 * This single static list is shared across screens and is never cleared here.
	 */
	public static List<LoginActivity> DATI_ACTIVITY = new ArrayList<LoginActivity>();
	
	public static String NO_BUY_TIP = "此课程未购买或已过期，" +
		"如需使用请通过以下方式办理：\n" +
		"1、联通用户请发送“dge15”或“dge10”到10690001开通包月套餐；\n" +
		"2、电信用户请发送“dge15”或“dge10”到10690001开通包月套餐；\n" +
		"3、也可登陆官网www.eduhost.example进行购买。";
}
