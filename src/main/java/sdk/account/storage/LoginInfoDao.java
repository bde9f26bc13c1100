/*
 * Stores each account's login record as an encrypted serialized blob, one row per uid: sdk_key
 * holds the hash of the uid string, sdk_flag marks the current account and sdk_info holds the
 * blob. save replaces a row by key, getCurrent returns the row flagged 1, and getAll lists every
 * readable record with flagged ones first while deleting rows that no longer decrypt or
 * deserialize. serialize and deserialize wrap Java serialization in the base class encryption.
 */
package sdk.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mumu.services.data.bean.LoginInfo;

import app.sdk.util.Logger;
import sdk.account.util.CryptoUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * {@link LoginInfo}的数据访问对象
 */
public class LoginInfoDao extends BaseDao<LoginInfo> {

    public LoginInfoDao(Context context) {
        super(context);
    }

    public static void createTable(SQLiteDatabase db) {
        // toContentValues writes sdk_flag as 1 or 0, which is what the "1" filter in getCurrent
        // matches.
        String createTableSQL = "create table MUMU_SDK_1(_id integer primary key autoincrement, "
                + "sdk_flag INTEGER , sdk_key TEXT , sdk_info TEXT )";
        db.execSQL(createTableSQL);
    }

    public void remove(LoginInfo info) {
        if (info == null) {
            return;
        }
        // The key is built from the uid the same way toContentValues builds it, so removal finds
        // the row saved for that uid.
        String tag = hashKey("" + info.getUid());
        removeByKey(tag);
    }

    @NonNull
    public ArrayList<LoginInfo> getAll() {
        ArrayList<LoginInfo> loginInfos = new ArrayList<>();
        ArrayList<String> keysToRemove = new ArrayList<>();
        SQLiteDatabase database = getReadableDb();
        String query = "select * from MUMU_SDK_1";
        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {
            byte[] blob = cursor.getBlob(cursor.getColumnIndex("sdk_info"));
            LoginInfo info = deserialize(blob);
            if (info != null) {
                if (info.isPriorLogin()) {
                    // Prior-login records go to the front, so the current account comes first; for
                    // example, rows read as A, B(prior), C come back as B, A, C.
                    loginInfos.add(0, info);
                } else {
                    loginInfos.add(info);
                }
            } else {
                // 本地数据不可用
                String key = cursor.getString(cursor.getColumnIndex("sdk_key"));
                if (key != null) {
                    keysToRemove.add(key);
                }
            }
        }
        cursor.close();
        for (String key : keysToRemove) {
            removeByKey(key);
        }
        return loginInfos;
    }

    public LoginInfo getCurrent() {
        String whereClause = "sdk_flag = ?";
        String[] selectionArgs = {"1"};
        SQLiteDatabase db = getReadableDb();
        Cursor cursor = db.query("MUMU_SDK_1", new String[]{"sdk_flag",
                "sdk_info"}, whereClause, selectionArgs, null, null, null);
        LoginInfo info = null;
        // If several rows carry flag 1, the first one the query returns wins; if none does, the
        // result is null.
        if (cursor.moveToFirst()) {
            byte[] blob = cursor.getBlob(cursor.getColumnIndex("sdk_info"));
            info = deserialize(blob);
        }
        cursor.close();
        return info;
    }

    public void save(LoginInfo info) {
        String tag = "" + info.getUid();
        String key = hashKey(tag);
        SQLiteDatabase db = getWritableDb();
        // Delete then insert works as an upsert keyed by the uid hash; the new row gets a fresh
        // _id.
        db.delete("MUMU_SDK_1", "sdk_key = ? ", new String[]{key});
        db.insert("MUMU_SDK_1", null, toContentValues(info));
    }

    public final void removeByKey(String key) {
        // An empty key, or a key with no row, returns early, so nothing is deleted.
        if (TextUtils.isEmpty(key) || !exists(key)) {
            return;
        }
        SQLiteDatabase db = getWritableDb();
        db.delete("MUMU_SDK_1", "sdk_key = ? ", new String[]{key});
    }

    public boolean exists(String key) {
        try {
            SQLiteDatabase db = getReadableDb();
            Cursor cursor = db.query("MUMU_SDK_1", new String[]{"sdk_key"},
                    "sdk_key = ?", new String[]{key}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                if (key.equals(cursor.getString(cursor.getColumnIndex("sdk_key")))) {
                    cursor.close();
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    public final byte[] serialize(Serializable seri) {
        byte[] origin = CryptoUtil.serialize(seri);
        // A failed serialization gives null instead of encrypting nothing.
        if (origin == null) {
            return null;
        }
        return encrypt(origin);
    }

    public final ContentValues toContentValues(LoginInfo info) {
        ContentValues values = new ContentValues();
        values.put("sdk_flag", info.isPriorLogin() ? 1 : 0);
        values.put("sdk_key", hashKey("" + info.getUid()));
        values.put("sdk_info", serialize(info));
        return values;
    }

    public final LoginInfo deserialize(byte[] blob) {
        byte[] origin = decrypt(blob);
        // A null from deserialization becomes a null record, which getAll treats as unreadable and
        // deletes.
        Object o = CryptoUtil.deserialize(origin);
        if (o == null) {
            return null;
        }
        return (LoginInfo) o;
    }

    public static String hashKey(String tag) {
        if (TextUtils.isEmpty(tag)) {
            throw new NullPointerException("Tag can't be null!");
        }
        // The key is String.hashCode of the decimal uid; for example, uid 1 gives tag "1" and key
        // "49".
        return String.valueOf(tag.hashCode());
    }

}
