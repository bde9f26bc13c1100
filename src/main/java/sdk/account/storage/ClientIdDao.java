/*
 * Stores one encrypted client id in its own table. Saving deletes all rows before it inserts, so
 * at most one row exists after a save, and reading decrypts the first row it finds.
 */
package sdk.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mumu.services.data.bean.DeviceInfo;

/**
 * clientId的数据访问对象
 */
public class ClientIdDao extends BaseDao<DeviceInfo> {

    public ClientIdDao(Context context) {
        super(context);
    }

    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS MUMU_SDK_client_id(_id integer primary key autoincrement, client_id TEXT )";
        db.execSQL(sql);
    }

    @Nullable
    public String getClientId() {
        String clientId = null;
        SQLiteDatabase db = getReadableDb();
        Cursor cursor = db.query("MUMU_SDK_client_id", null, null, null, null, null, null);
        try {
            // An empty table, or a value that fails to decrypt, gives null, and AccountManager
            // then generates a new id.
            if (cursor != null && cursor.moveToNext()) {
                byte[] encrypt = cursor.getBlob(cursor.getColumnIndex("client_id"));
                byte[] origin = decrypt(encrypt);
                if (origin != null) {
                    // The bytes become text again with the platform default charset, which matches
                    // the getBytes() call in saveClientId.
                    clientId = new String(origin);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return clientId;
    }

    /**
     * 清除clientId
     */
    public void clear() {
        SQLiteDatabase writable = getReadableDb();
        writable.delete("MUMU_SDK_client_id", null, null);
    }

    public void saveClientId(@NonNull String clientId) {
        SQLiteDatabase writable = getReadableDb();
        // Deleting first keeps the table to one row, so the first-row read in getClientId returns
        // the latest id.
        writable.delete("MUMU_SDK_client_id", null, null);
        ContentValues values = new ContentValues();
        values.put("client_id", encrypt(clientId.getBytes()));
        writable.insert("MUMU_SDK_client_id", null, values);
    }

}
