/*
 * Saved SDK accounts live in the "info" table of the database that ConfigManager provides, keyed
 * by user name in extra0. Writes go through buildValuesWithTime, which stores the password passed
 * through DeviceUtil.encode in extra5 and stamps extra8 with the current time; readUsers reverses
 * the password with DeviceUtil.decode. Every query orders by extra8 descending, so the row written
 * most recently counts as the latest user and supplies the latest extra3 value. saveUser tries an
 * update first and inserts only when no row matched.
 */
package account.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.taldedor.sdk.entity.SDKUser;

import app.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountDao {

    /**
     * Volatile makes the instance written inside the lock visible to threads that read the field
     * outside the lock in getInstance.
     */
    public static volatile AccountDao instance = null;

    public static AccountDao getInstance() {
        if (instance == null) {
            synchronized (AccountDao.class) {
                if (instance == null) {
                    instance = new AccountDao();
                }
            }
        }
        return instance;
    }

    public long saveUser(SDKUser item) {
        long ret = updateUser(item); // 优先更新数据,再插入数据
        // An update returns 0 when no row has this user name and -1 when the item is null or its
        // name is empty; both cases fall through to insertUser, so an empty name still inserts a
        // row whose extra0 is empty.
        if (ret == -1 || ret == 0) {
            return insertUser(item);
        }
        return ret;
    }

    public List<SDKUser> loadAllUsers() {
        SQLiteDatabase db = readDb();
        // Newest first by extra8, the time stamped on every write; readUsers closes the cursor.
        Cursor cursor = db.query("info", null, null, null, null, null, "extra8 desc");
        return readUsers(cursor);
    }

    public SDKUser getLatestUser() {
        List<SDKUser> userList = loadAllUsers();
        // Returns null when the table is empty or the cursor was null.
        return userList != null && userList.size() > 0 ? userList.get(0) : null;
    }

    /**
     * 更新用户
     *
     * @param item 用户
     * @return 更新用户的记录数
     */
    public long updateUser(SDKUser item) {
        long ret = -1;
        if (item != null) {
            String userName = item.getUserName();

            if (TextUtils.isEmpty(userName)) {
                return -1;
            }

            // Passing true also stamps extra7, so only the update path records it; insertUser
            // leaves extra7 unset.
            ContentValues values = buildValuesWithTime(item.getUserName(), item.getPwd(), true);
            SQLiteDatabase db = writeDb();
            // Returns the number of rows changed, or 0 when no row has this name, which saveUser
            // turns into an insert.
            ret = db.update("info", values, "extra0=?", new String[]{userName});
        }
        return ret;
    }

    /**
     * 删除用户
     *
     * @param item 用户
     * @return 删除用户的记录数
     */
    public long deleteUser(SDKUser item) {
        if (item != null) {
            String userName = item.getUserName();
            if (!TextUtils.isEmpty(userName)) {
                SQLiteDatabase db = writeDb();
                // Number of rows removed, 0 when nothing matched; -1 below means no delete was
                // attempted.
                return db.delete("info", "extra0=?", new String[]{userName});
            }
        }
        return -1;
    }

    public long insertUser(SDKUser item) {
        long ret = -1;
        if (item != null) {
            ContentValues values = buildValues(item.getUserName(),
                    item.getPwd());
            SQLiteDatabase db = writeDb();
            // SQLiteDatabase.insert returns the new row id, or -1 on failure.
            ret = db.insert("info", null, values);
        }
        return ret;
    }

    public long updateExtraField(String userId, String value) {
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        // Rewriting extra0 with its own key changes nothing, but bumping extra8 moves this row to
        // the front of newest-first queries, which getLatestExtra relies on.
        values.put("extra0", userId);
        values.put("extra3", value);
        values.put("extra8", System.currentTimeMillis());
        SQLiteDatabase db = writeDb();
        return db.update("info", values,
                "extra0=?", new String[]{userId});
    }

    public String getLatestExtra() {
        String ret = null;
        SQLiteDatabase db = readDb();
        Cursor cursor = db.query("info", null, null, null, null, null, "extra8 desc");
        // Only the first row, the one with the largest extra8, is read; an empty table leaves ret
        // null, so the method returns an empty string.
        if (cursor.moveToFirst()) {
            int column = cursor.getColumnIndexOrThrow("extra3");
            ret = cursor.getString(column);
        }
        cursor.close();
        return ret != null ? ret : "";
    }

    public final ContentValues buildValues(String name, String pwd) {
        return buildValuesWithTime(name, pwd, false);
    }

    public final ContentValues buildValuesWithTime(String name, String pwd, boolean isLogin) {
        try {
            // ISO-8859-1 maps every byte 0–255 to one char and back, so the encoded bytes survive
            // being held in a String. If anything throws, including a null pwd, the original pwd
            // is kept.
            byte[] encodePwdBytes = DeviceUtil.encode(pwd.getBytes("ISO-8859-1"));
            pwd = new String(encodePwdBytes, "ISO-8859-1");
        } catch (Exception e) {
        }
        ContentValues values = new ContentValues();
        values.put("extra0", name != null ? name : "");
        values.put("extra5", pwd != null ? pwd : "");
        long now = System.currentTimeMillis();

        if (isLogin) {
            values.put("extra7", now);
        }

        values.put("extra8", now);
        return values;
    }

    public List<SDKUser> readUsers(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<SDKUser> users = new ArrayList<SDKUser>(cursor.getCount());
        try {
            // Any exception, such as a null extra5 or a decode failure, ends the loop, and the
            // users already built are returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SDKUser item = new SDKUser();
                String userName = cursor
                        .getString(cursor.getColumnIndexOrThrow("extra0"));
                item.setUserName(userName);

                String pwd = cursor.getString(cursor.getColumnIndexOrThrow("extra5"));
                byte[] encode = pwd.getBytes("ISO-8859-1");
                byte[] decodePwd = DeviceUtil.decode(encode);
                pwd = new String(decodePwd, "ISO-8859-1");
                item.setPwd(pwd);

                // Login time comes from extra8, the last-write stamp, not from extra7.
                long loginTime = cursor.getLong(cursor.getColumnIndexOrThrow("extra8"));
                item.setLoginTime(loginTime);

                users.add(item);
                cursor.moveToNext();
            }
        } catch (Exception e) {
        }
        // The cursor is always closed here, so callers must not use it afterwards.
        cursor.close();
        return users;
    }

    public SQLiteDatabase writeDb() {
        // Both database handles come from the ConfigManager singleton; nothing in this class
        // closes them.
        return ConfigManager.getInstance().getWritableDatabase();
    }

    public SQLiteDatabase readDb() {
        return ConfigManager.getInstance().getReadableDatabase();
    }

}
