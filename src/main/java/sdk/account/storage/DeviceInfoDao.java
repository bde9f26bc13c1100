/*
 * Keeps one device id and key pair in a table of encrypted blobs. save wipes the table and inserts
 * one row, and getDeviceInfo decrypts the first row, returning null when either field fails to
 * decrypt.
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
 * {@link DeviceInfo}的数据访问对象
 */
public class DeviceInfoDao extends BaseDao<DeviceInfo> {

    public DeviceInfoDao(Context context) {
        super(context);
    }

    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS MUMU_SDK_device_info(_id integer primary key autoincrement, device_id TEXT , device_key TEXT )";
        db.execSQL(sql);
    }

    @Nullable
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = null;
        SQLiteDatabase db = getReadableDb();
        Cursor cursor = db.query("MUMU_SDK_device_info", null, null, null, null, null, null);
        try {
            // Only the first row is read; save keeps the table to one row, so that row is the
            // latest pair.
            if (cursor != null && cursor.moveToNext()) {
                byte[] deviceIdEncrypt = cursor.getBlob(cursor.getColumnIndex("device_id"));
                byte[] deviceKeyEncrypt = cursor.getBlob(cursor.getColumnIndex("device_key"));
                byte[] deviceIdOrigin = decrypt(deviceIdEncrypt);
                byte[] deviceKeyOrigin = decrypt(deviceKeyEncrypt);
                // Both parts must decrypt; a row with one unreadable field counts as absent, so
                // AccountManager sees no device info.
                if (deviceIdOrigin != null && deviceKeyOrigin != null) {
                    info = new DeviceInfo(new String(deviceIdOrigin), new String(deviceKeyOrigin));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * 清除设备信息
     */
    public void clear() {
        SQLiteDatabase writable = getReadableDb();
        writable.delete("MUMU_SDK_device_info", null, null);
    }

    public void save(@NonNull DeviceInfo deviceInfo) {
        SQLiteDatabase writable = getReadableDb();
        writable.delete("MUMU_SDK_device_info", null, null);
        ContentValues values = new ContentValues();
        // deviceId and deviceKey must be non-null, since getBytes is called on each; each value is
        // encrypted on its own with the key from BaseDao and stored in its own column.
        values.put("device_id", encrypt(deviceInfo.deviceId.getBytes()));
        values.put("device_key", encrypt(deviceInfo.deviceKey.getBytes()));
        writable.insert("MUMU_SDK_device_info", null, values);
    }

}
