/*
 * Keeps the login state, the remember-me flag, the user credit and two copied values, each kind in
 * its own private SharedPreferences file. Each save method clears its whole file before writing
 * and then commits synchronously, so a file holds only the values from its last save. The readers
 * return fixed defaults when nothing has been saved: false for the flags, "NA" for text and "0"
 * for credit.
 */
package com.talbevel.rechargeonclick.util;

import android.content.Context;
import android.content.SharedPreferences;

public class User {
	public static String USER_LOGIN_PREFERENCES = "LoginPreference";
	public static String USER_CREDIT_PREFERENCES = "CreditPreference";
	public static String USER_REMEBER_PREFERENCES = "RemeberPreference";
	public static String USER_COPY_REF_PREFERENCES = "CopyRefPreference";
	public static String USER_COPY_ACC_PREFERENCES = "CopyAccPreference";
	public static final String userId = "userIdKey";
	public static final String userCredit = "userCreditKey";
	public static final String isUserRemeberMe = "false";
	/**
	 * COPYREF and COPYACC hold the same key text. They stay apart only because they are written to
	 * different preference files.
	 */
	public static final String COPYREF = "data copied";
	public static final String COPYACC = "data copied";
	public static final String userLevel = "userLevelKey";
	public static final String merchantId = "merchantIdKey";
	public static final String isLoggedIn = "isLoggedInKey";
		/**
		 * Clearing first removes any keys left from an earlier login before the four new values
		 * are written. commit blocks until the values are written.
		 */
		public static void SaveUserLogInActivity(Context context,
			boolean isUserLoggedIn, String strUserId, String strUserLevel,
			String strMerchantId) {
		SharedPreferences editSharedPreferences = context.getSharedPreferences(
				USER_LOGIN_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = editSharedPreferences.edit();
		editor.clear();
		editor.putBoolean(isLoggedIn, isUserLoggedIn);
		editor.putString(userId, strUserId);
		editor.putString(merchantId, strMerchantId);
		editor.putString(userLevel, strUserLevel);
		
		editor.commit();

	}

	/**
	 * Returns false until SaveUserLogInActivity has stored true, including on a first launch.
	 */
	public static boolean IsUserLoggedIn(Context context) {
		SharedPreferences SharedPreferences = context.getSharedPreferences(
				USER_LOGIN_PREFERENCES, Context.MODE_PRIVATE);
		boolean isLogged = SharedPreferences.getBoolean(isLoggedIn, false);
		return isLogged;
	}
	public static void SaveIsUserRemeber(Context context, boolean isUserRemeber) {
		SharedPreferences editSharedPreferences = context.getSharedPreferences(
				USER_REMEBER_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = editSharedPreferences.edit();
		editor.clear();
		editor.putBoolean(isUserRemeberMe, isUserRemeber);

		editor.commit();
	}

	public static boolean IsUserRemember(Context context) {
		SharedPreferences editSharedPreferences = context.getSharedPreferences(
				USER_REMEBER_PREFERENCES, Context.MODE_PRIVATE);
		boolean isRemeber = editSharedPreferences.getBoolean(isUserRemeberMe,
				false);
		return isRemeber;
	}

	/**
	 * Only the latest value is kept. AppConstant's detail popup calls this for both reference and
	 * transaction numbers, so copying one replaces the other.
	 */
	public static void Copyref(Context context, String data) {
		SharedPreferences editSharedPreferences = context.getSharedPreferences(
				USER_COPY_REF_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = editSharedPreferences.edit();
		editor.clear();
		editor.putString(COPYREF, data);

		editor.commit();
	}

	/**
	 * Returns "NA" if nothing has been copied yet, so callers get that text rather than null.
	 */
	public static String pasteref(Context context) {
		String data = null;
		SharedPreferences editSharedPreferences = context.getSharedPreferences(
				USER_COPY_REF_PREFERENCES, Context.MODE_PRIVATE);
		data = editSharedPreferences.getString(COPYREF, "NA");
		return data;
	}

	public static void CopyAcc(Context context, String data) {
		SharedPreferences editSharedPreferences = context.getSharedPreferences(
				USER_COPY_ACC_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = editSharedPreferences.edit();
		editor.clear();
		editor.putString(COPYACC, data);

		editor.commit();
	}

	/**
	 * Reads the account file filled by CopyAcc, with the same "NA" default as pasteref.
	 */
	public static String pasteAcc(Context context) {
		String data = null;
		SharedPreferences editSharedPreferences = context.getSharedPreferences(
				USER_COPY_ACC_PREFERENCES, Context.MODE_PRIVATE);
		data = editSharedPreferences.getString(COPYACC, "NA");
		return data;
	}

	/**
	 * The array order is user id, user level, merchant id, with "NA" for any value that was not
	 * saved. Index 1 holds the same value that getUserLevel returns.
	 */
	public static String[] getUserDetail(Context context) {
		SharedPreferences editSharedPreferences = context.getSharedPreferences(
				USER_LOGIN_PREFERENCES, Context.MODE_PRIVATE);
		String strUserId = editSharedPreferences.getString(userId, "NA");
		String strUserLevel = editSharedPreferences.getString(userLevel, "NA");
		String strMerchantId = editSharedPreferences.getString(merchantId, "NA");
		String[] userInfo = { strUserId, strUserLevel, strMerchantId};
		return userInfo;
	}
	
	public static String getUserLevel(Context context){
		SharedPreferences editSharedPreferences = context.getSharedPreferences(
				USER_LOGIN_PREFERENCES, Context.MODE_PRIVATE);
		
		return editSharedPreferences.getString(userLevel, "NA");
	}
	/**
	 * @param context
	 * @param strUserCredit
	 */
	public static void SaveUserCredit(Context context, String strUserCredit) {

		// Clearing leaves only the newest credit string in this file. The credit is stored as
		// text, not as a number.
		SharedPreferences editSharedPreferences = context.getSharedPreferences(
				USER_CREDIT_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = editSharedPreferences.edit();
		editor.clear();
		editor.putString(userCredit, strUserCredit);
		editor.commit();

	}

	/**
	 * Returns "0" when no credit has been saved, for example after a fresh install or before the
	 * first save.
	 */
	public static String getUserCredit(Context context) {
		SharedPreferences editSharedPreferences = context.getSharedPreferences(
				USER_CREDIT_PREFERENCES, Context.MODE_PRIVATE);
		String strUserCredit = editSharedPreferences.getString(userCredit, "0");
		return strUserCredit;
	}
}
