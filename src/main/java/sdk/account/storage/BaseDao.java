/*
 * Base for the SQLite stores: each instance builds its own helper on the shared database file and
 * encrypts or decrypts byte blobs with a key that CryptoUtils derives from its context.
 */
package sdk.account.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import sdk.account.util.CryptoUtils;

/**
 * 数据访问基类
 */
public abstract class BaseDao<T> {

    public Context context;
    public DbHelper dbHelper;

    public BaseDao(Context context) {
        dbHelper = new DbHelper(context);
        this.context = context;
    }

    public SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    public byte[] encrypt(byte[] source) {
        byte[] key = CryptoUtils.getKey(context);
        return CryptoUtils.encrypt(source, key);
    }

    /**
     * May return null, and every caller in these DAOs treats that as an unreadable record.
     */
    @Nullable
    public byte[] decrypt(byte[] encrypt) {
        byte[] key = CryptoUtils.getKey(context);
        return CryptoUtils.decrypt(encrypt, key);
    }
}
