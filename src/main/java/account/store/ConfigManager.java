/*
 * Keeps remembered accounts in the SQLite file pyw_account.db, at schema version 1.
 * SQLiteOpenHelper calls onCreate to build the table only when the file has no schema yet. One
 * shared helper is built lazily on the application context.
 */
package account.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sdk.impl.SdkApiImpl;

/**
 * The account database: table "info", one row per remembered account (extra0 name, extra3 the
 * chosen game account, extra5 encoded password, extra7 last login ms, extra8 last write ms).
 */
public class ConfigManager extends SQLiteOpenHelper {
    public static volatile ConfigManager instance;

    public ConfigManager(Context context) {
        super(context, "pyw_account.db", null, 1);
    }

    /**
     * Double-checked locking on the volatile field: the second null check inside the lock stops
     * two racing threads from each building a helper.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(SdkApiImpl.getApplication());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // extra0 is UNIQUE, so a second insert with the same account name fails unless the write
        // replaces the row.
        db.execSQL("CREATE TABLE info (_id INTEGER PRIMARY KEY AUTOINCREMENT, extra0 TEXT UNIQUE, "
                + "extra3 TEXT, extra5 TEXT, extra7 INTEGER, extra8 INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
