/*
 * Reads one account per row from the cursor that AccountCache.queryAccounts returns.
 */
package com.lantevio.sdkutil.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lantevio.sdkutil.bean.AccountInfo;

/**
 * Reads the rows of AccountCache.queryAccounts as AccountInfo.
 */
public class AccountCursor extends CursorWrapper {

    public AccountCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * The account of the current row.
     */
    public AccountInfo getAccountInfo() {
        // Each column is found by name, so a missing column throws instead of shifting values. The
        // caller must already have moved the cursor onto a row.
        return new AccountInfo(getString(getColumnIndexOrThrow(AccountCache.UID)),
                getString(getColumnIndexOrThrow(AccountCache.ACCOUNT)),
                getString(getColumnIndexOrThrow(AccountCache.PWD)),
                getString(getColumnIndexOrThrow(AccountCache.TOKEN)),
                getString(getColumnIndexOrThrow(AccountCache.LOGIN_TYPE)),
                getString(getColumnIndexOrThrow(AccountCache.PHONE)),
                getLong(getColumnIndexOrThrow(AccountCache.TIME)));
    }
}
