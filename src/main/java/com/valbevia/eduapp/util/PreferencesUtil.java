/*
 * Static helpers that store and read login and profile values in SharedPreferences under the keys
 * declared here. The caller passes the SharedPreferences to read from, or an Editor from the same
 * preferences to write to. Every save calls commit, which writes synchronously before returning.
 * Each getter falls back to an empty string or 0 when its key was never saved.
 */
package com.valbevia.eduapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import selverel.any123.api.identity.User;

public class PreferencesUtil {
	public static final String PREFERENCE_LOGIN_TOKEN = "token";
	public static final String PREFERENCE_LOGIN_USERNAME = "user_name";
	public static final String PREFERENCE_LOGIN_PASSWORD = "password";
	public static final String PREFERENCE_USER_ID = "user";
	public static final String PREFERENCE_USER_NAME="userrealname";
	public static final String PREFERENCE_USER_GRADE="usergrade";
	public static final String PREFERENCE_USER_SCHOOL="userSchool";
	public static final String PREFERENCE_USER_GENDER="usergender";
	public static final String PREFERENCE_USER_BD_NUM="usernum";
	

	/**
	 * Holds no state, and every method is static, so no instance is needed to use them.
	 */
	public PreferencesUtil(Context context) {

	}

	/**
	 * Overwrites any token already stored.
	 */
	public static void saveToken(Editor editor, String token) {
		editor.putString(PREFERENCE_LOGIN_TOKEN, token);
		editor.commit();
	}
	
	public static String getToken(SharedPreferences pfs){
		return pfs.getString(PREFERENCE_LOGIN_TOKEN, "");
	}

	/**
	 * Both keys go out in one commit, so the name and the password are saved together.
	 */
	public static void saveUser(Editor editor, String userName, String pwd) {
		editor.putString(PREFERENCE_LOGIN_USERNAME, userName);
		editor.putString(PREFERENCE_LOGIN_PASSWORD, pwd);
		editor.commit();
	}
	
	public static String getUserName(SharedPreferences pfs){
		return pfs.getString(PREFERENCE_LOGIN_USERNAME, "");
	}

	public static String getPassword(SharedPreferences pfs){
		return pfs.getString(PREFERENCE_LOGIN_PASSWORD, "");
	}
	
	/**
	 * Changes only the password and leaves the stored user name as it is.
	 */
	public static void savePassword(Editor editor, String pwd) {
		editor.putString(PREFERENCE_LOGIN_PASSWORD, pwd);
		editor.commit();
	}
	
	public static void saveUserId(Editor editor,long uID){
		editor.putLong(PREFERENCE_USER_ID, uID);
		editor.commit();
	}
	
	/**
	 * Returns 0 when no id has been saved.
	 */
	public static long getUserId(SharedPreferences pfs){
		return pfs.getLong(PREFERENCE_USER_ID, 0);
	}

	/**
	 * Removes only the token; the user name, password, id and profile values stay stored.
	 */
	public static void loginOut(Editor editor) {
		editor.remove(PREFERENCE_LOGIN_TOKEN);
		editor.commit();
	}

	/**
	 * Grade and gender are stored as their int getValue codes, so the getters return those codes,
	 * or 0 when unset.
	 */
	public static void saveUserInfo(Editor editor,User user){
		editor.putString(PREFERENCE_USER_NAME,user.getRealName());
		editor.putInt(PREFERENCE_USER_GRADE,user.getGrade().getValue());
		editor.putString(PREFERENCE_USER_SCHOOL, user.getSchool());
		editor.putInt(PREFERENCE_USER_GENDER, user.getGender().getValue());
		editor.commit();
	}

	public static int getUserGender(SharedPreferences pfs){
		return pfs.getInt(PREFERENCE_USER_GENDER,0);
	}

	public static int getUserGrade(SharedPreferences pfs){
		return pfs.getInt(PREFERENCE_USER_GRADE,0);
	}

	public static String getUserSchool(SharedPreferences pfs){
		return pfs.getString(PREFERENCE_USER_SCHOOL,"");
	}

	/**
	 * Reads the real name saved by saveUserInfo, which uses a different key from the login name
	 * that getUserName reads.
	 */
	public static String getUserRealName(SharedPreferences pfs){
		return pfs.getString(PREFERENCE_USER_NAME,"");
	}

	public static void saveUserBDNum(Editor editor,String num){
		editor.putString(PREFERENCE_USER_BD_NUM, num);
		editor.commit();
	}
	
	public static String getUserBDNum(SharedPreferences pfs){
		return pfs.getString(PREFERENCE_USER_BD_NUM, "");
	}

}
