/*
 * Stores the accounts that logged in on this device in one SQLite table keyed by uid, through a
 * helper created on first use. Every static method goes through db(), which builds the helper with
 * the context from ResUtils and returns its writable database. saveAccount and updateAccountToken
 * stamp the time column, and queryAccounts sorts on that column descending, which is what puts the
 * latest login first. savePassword and delete select rows by other columns, and neither of them
 * touches the time.
 */
package com.lantevio.sdkutil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantevio.sdkutil.utils.ResUtils;

/**
 * The accounts that logged in on this device, newest login first. Passwords are kept as
 * PasswordEncryptor gives them.
 */
public class AccountCache extends SQLiteOpenHelper {
    /**
     * The column names are package-private so that AccountCursor can look the same columns up by
     * name.
     */
    static final String TABLE = "account";
    static final String UID = "uid";
    static final String ACCOUNT = "account";
    static final String PWD = "pwd";
    static final String TOKEN = "token";
    static final String LOGIN_TYPE = "login_type";
    static final String PHONE = "phone";
    static final String TIME = "time";

    /**
     * Only db() reads or writes this field, under the class lock.
     */
    private static AccountCache sInstance;

    private AccountCache(Context context) {
        super(context, "wy_account.db", null, 1);
    }

    /**
     * Being synchronized keeps two threads from each building a helper on the first call.
     */
    private static synchronized SQLiteDatabase db() {
        if (sInstance == null) {
            sInstance = new AccountCache(ResUtils.getContext());
        }
        return sInstance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + UID + " TEXT PRIMARY KEY, " + ACCOUNT + " TEXT, " + PWD + " TEXT, "
                + TOKEN + " TEXT, " + LOGIN_TYPE + " TEXT, " + PHONE + " TEXT, " + TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops the table, so every saved account is lost, not migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * All accounts, newest login first. The caller closes the cursor.
     */
    public static Cursor queryAccounts() {
        return db().query(TABLE, null, null, null, null, null, TIME + " DESC");
    }

    /**
     * Saves the account that just logged in, replacing the one with the same uid.
     */
    public static void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        ContentValues values = new ContentValues();
        values.put(UID, uid);
        values.put(ACCOUNT, account);
        values.put(PWD, pwd);
        values.put(TOKEN, token);
        values.put(LOGIN_TYPE, loginType);
        values.put(PHONE, phone);
        values.put(TIME, System.currentTimeMillis());
        // uid is the primary key, so a second login of the same uid replaces the whole row, time
        // included, and moves it to the front.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Keeps the new token of a saved account and makes it the newest login.
     */
    public static void updateAccountToken(String uid, String token) {
        ContentValues values = new ContentValues();
        values.put(TOKEN, token);
        values.put(TIME, System.currentTimeMillis());
        // Only an existing row changes; if no row has this uid, nothing is inserted.
        db().update(TABLE, values, UID + " = ?", new String[]{uid});
    }

    public static void savePassword(String account, String pwd) {
        ContentValues values = new ContentValues();
        values.put(PWD, pwd);
        // Rows are matched by account name, not uid, so every row with that name gets the
        // password. The time stays as it was, so the order does not change.
        db().update(TABLE, values, ACCOUNT + " = ?", new String[]{account});
    }

    /**
     * where and args go straight to SQLite; a null where deletes every row.
     */
    public static void delete(String where, String[] args) {
        db().delete(TABLE, where, args);
    }
}
