/*
 * Stores one credit card verification code for each card sequence in a local SQLite database. The
 * code is DES-encrypted through CryptoUtil when saved and decrypted when read. The
 * SQLiteOpenHelper is static, so every instance shares one helper and its database. Each read or
 * write opens the database, runs its query and closes the database again in finally, so no
 * connection stays open between calls.
 */
package com.peltemex.hbgj.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.peltemex.core.utils.LogUtils;
import com.peltemex.hbgj.utility.DateUtils;
import com.peltemex.travel.utils.CryptoUtil;

public class PayOrderDataHelper {

	/**
	 * Created by the first constructor call and reused by later instances; closeDatabase closes
	 * it, and the next getReadableDatabase or getWritableDatabase call reopens it.
	 */
	private static DatabaseHelper dbHelper;

	private static SQLiteDatabase database;
	private static String DB_NAME = "paydb.db";

	private static boolean dbOpened = false;

	private Context context;

	public PayOrderDataHelper(Context context) {
		this.context = context;
		initDbHelper();
	}

	private void initDbHelper() {
		if (dbHelper == null)
			dbHelper = new DatabaseHelper(context);
	}

	public String getVerifyCode(String sequence) {
		Cursor cursor = null;

		String verifyCode = null;

		try {

			database = dbHelper.getReadableDatabase();

			// The sequence is lower-cased here and in saveVerifyCode, so a lookup finds its row
			// whatever case the caller passes.
			cursor = database.query(CreditCardTable.TABLE_NAME, null, CreditCardTable.SEQUENCE + "= ?",
					new String[] { sequence.toLowerCase() }, null, null, null);

			if (cursor.moveToFirst()) {
				verifyCode = CryptoUtil.decryptDes("YOUR_KEY",
						cursor.getString(cursor.getColumnIndex(CreditCardTable.VERIFY_CODE)));
			}

		} catch (Exception e) {
			// Any failure, including a null sequence or a decrypt error, is only logged, and the
			// method returns null.
			LogUtils.logDebug("%s", "PayOrderDataHelpergetVerifyCode()： " + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();

			closeDatabase();
		}

		return verifyCode;
	}

	public void closeDatabase() {
		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * 将信用卡校验码加密后存储到本地
	 */
	public boolean saveVerifyCode(String verifyCode, String sequence) {
		boolean bRet = true;
		// Empty input counts as success: nothing is written and true is returned.
		if (TextUtils.isEmpty(sequence) || TextUtils.isEmpty(verifyCode))
			return bRet;
		try {

			database = dbHelper.getWritableDatabase();

			ContentValues dbValues = new ContentValues();
			dbValues.put(CreditCardTable.VERIFY_CODE, CryptoUtil.encryptDes("YOUR_KEY", verifyCode));

			// Updates the code of an existing row first; only when no row matches are the date and
			// sequence added and a new row inserted.
			int row = database.update(CreditCardTable.TABLE_NAME, dbValues, CreditCardTable.SEQUENCE + "= ?",
					new String[] { sequence.toLowerCase() });
			if (row != 0) {
				LogUtils.logVerbose("%s", "PayOrderDataHelper update verifycode： " + row);
				return bRet;
			}

			dbValues.put(CreditCardTable.CREATE_DATE, DateUtils.getCurrentDate());
			dbValues.put(CreditCardTable.SEQUENCE, sequence.toLowerCase());
			long rowId = database.insert(CreditCardTable.TABLE_NAME, null, dbValues);
			// insert returns -1 on failure, and that result makes the method return false.
			if (rowId > 0) {
				LogUtils.logVerbose("%s", "PayOrderDataHelper insert CreditCardTable successful.");
			} else {
				return false;
			}

		} catch (Exception e) {
			LogUtils.logVerbose("%s", "PayOrderDataHelperupdate verifycode error ： " + e.getMessage());
			return false;
		} finally {
			// Also runs after the early return that follows an update, so the writable database is
			// closed after every save.
			if (database != null)
				database.close();
		}

		return bRet;
	}

	public static class CreditCardTable {

		public static final String TABLE_NAME = "bankcard";

		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY,verifycode TEXT,sequence INTEGER,createdate TEXT);";

		public static final String VERIFY_CODE = "verifycode";
		public static final String SEQUENCE = "sequence";
		public static final String CREATE_DATE = "createdate";
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {

		private static final int DB_VER = 1;

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VER);
			LogUtils.logVerbose("%s", "PayOrderDataHelper DataBaseHelper Initializing.");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				LogUtils.logVerbose("%s", "PayOrderDataHelpercreate table");
				db.execSQL(PayOrderDataHelper.CreditCardTable.CREATE_TABLE_SQL);
			} catch (SQLException ex) {
				LogUtils.logDebug("%s", "PayOrderDataHelper " + ex.getMessage());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("PayOrderDataHelper", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// Dropping the table discards every saved code before the table is recreated empty.
			db.execSQL("DROP TABLE IF EXISTS " + PayOrderDataHelper.CreditCardTable.TABLE_NAME);
			onCreate(db);
		}
	}
}
