/*
 * Wraps a SQLite database that holds one table of service rows, each with a service type, an
 * operator name and an operator circle, keyed by an autoincrement id. open must run first, because
 * it creates the helper and the writable database that every insert, query and reset uses. close
 * releases the database through the helper. Cursors returned by the query methods read from that
 * open database, so callers need to finish with them before calling close.
 */
package com.talbevel.rechargeonclick.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DbServiceName extends Activity {
	public Context ourContext;
	public SQLiteDatabase ourDatabase;
	public DbHelper ourHelper;
	public static final String DATABASE_NAME = "ROnClick";
	public static final String TABLE_SERVICE = "service";
	public static final int DATABASE_VERSION = 1;

	static final String KEY_ROWID = "id";
	static final String KEY_SERVICE_TYPE = "serviceType";
	static final String KEY_OPERATOR_NAME = "operatorName";
	static final String KEY_OPERATOR_CIRCLE_NAME = "operatorcircleName";

	static final String[] serviceColumns = new String[] { KEY_ROWID, KEY_SERVICE_TYPE, KEY_OPERATOR_NAME,
			KEY_OPERATOR_CIRCLE_NAME };

	static final String CREATE_SERVICE_TABLE = "CREATE TABLE " + TABLE_SERVICE + "(" + KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_SERVICE_TYPE + " TEXT," + KEY_OPERATOR_NAME + " TEXT,"
			+ KEY_OPERATOR_CIRCLE_NAME + " TEXT)";

	public static class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_SERVICE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A rise in DATABASE_VERSION drops the table and recreates it empty, so every stored
			// row is lost and must be inserted again.
			db.execSQL("DROP TABLE " + TABLE_SERVICE);
			onCreate(db);
		}
	}

	public DbServiceName(Context c) {
		ourContext = c;
	}

	public DbServiceName open() throws SQLException {
		ourHelper = new DbHelper(ourContext);
		ourDatabase = ourHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		ourHelper.close();
	}

	public long addServiceType(String serviceType, String operatorName, String operatorcircleName)
			throws SQLException {
		ContentValues cv = new ContentValues();

		cv.put(KEY_SERVICE_TYPE, serviceType);
		cv.put(KEY_OPERATOR_NAME, operatorName);
		cv.put(KEY_OPERATOR_CIRCLE_NAME, operatorcircleName);

		// Returns the new row id, or -1 if the insert fails.
		return ourDatabase.insert(TABLE_SERVICE, null, cv);

	}

	public Cursor getServiceType() {
		Cursor c = ourDatabase.query(TABLE_SERVICE, serviceColumns, null, null, null, null, null);
		return c;
	}

	/**
	 * The type is bound as a parameter and must match exactly. The cursor comes back empty when no
	 * row matches.
	 */
	public Cursor getServiceByType(String strServiceType) {
		Cursor c = ourDatabase.query(TABLE_SERVICE, serviceColumns, KEY_SERVICE_TYPE + " = ?",
				new String[] { strServiceType }, null, null, null, null);
		return c;
	}

	/**
	 * Example: after rows with ids 1 to 5 are deleted here, the next insert gets id 1 again rather
	 * than 6.
	 */
	public void resetTable(String strTableName) {
		ourDatabase.execSQL("DELETE FROM " + strTableName);
		// also reset the autoincrement counter of the table
		ourDatabase.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = ?", new Object[] { strTableName });
	}

	/**
	 * Reads each map by the keys service_type, operator_name and operator_circle, and an absent
	 * key stores null in that column. One ContentValues is reused and cleared after each insert so
	 * values do not carry over. The loop goes on to the next map whatever insert returns.
	 */
	public void addServiceType(ArrayList<HashMap<String, String>> serviceList) {
		ContentValues cv = new ContentValues();

		for (int i = 0; i < serviceList.size(); i++) {
			Log.d("Service", String.valueOf(serviceList.get(i).get("service_type")));
			Log.d("operator_name", String.valueOf(serviceList.get(i).get("operator_name")));
			cv.put(KEY_SERVICE_TYPE, serviceList.get(i).get("service_type"));
			cv.put(KEY_OPERATOR_NAME, serviceList.get(i).get("operator_name"));
			cv.put(KEY_OPERATOR_CIRCLE_NAME, serviceList.get(i).get("operator_circle"));
			ourDatabase.insert(TABLE_SERVICE, null, cv);
			cv.clear();
		}
	}

}
