/*
 * Opens the SDK's SQLite database file at schema version 1 and, when the file is first created,
 * builds the login, device info and client id tables in one pass.
 */
package sdk.account.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, "mumu_sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 建表
     *
     * @param db 数据库
     */
    public void createTables(SQLiteDatabase db) {
        LoginInfoDao.createTable(db);
        DeviceInfoDao.createTable(db);
        ClientIdDao.createTable(db);
    }

}
