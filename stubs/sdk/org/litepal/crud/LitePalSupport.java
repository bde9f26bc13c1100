package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal's LitePalSupport (org.litepal.guolindev:core, not on Maven Central): the
 * base of a model class whose save() stores the object's String/number/boolean fields as one row
 * of the table named after the class (lower case) in the app's database "litepal.db", creating
 * the table and its columns as needed. Only save(), the member the app calls.
 */
public class LitePalSupport {

    public boolean save() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            SQLiteDatabase db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            try {
                String table = getClass().getSimpleName().toLowerCase();
                List<Field> fields = columns();
                StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field f : fields) {
                    create.append(", ").append(f.getName().toLowerCase());
                }
                db.execSQL(create.append(")").toString());
                ContentValues values = new ContentValues();
                for (Field f : fields) {
                    Object v = f.get(this);
                    // Stored as text in untyped columns; LitePal gives each column the field's SQL
                    // type.
                    values.put(f.getName().toLowerCase(), v == null ? null : String.valueOf(v));
                }
                // Always inserts a new row; LitePal's save() keeps the row id in the object and
                // updates that row when saved again.
                return db.insert(table, null, values) != -1;
            } finally {
                db.close();
            }
        } catch (Exception e) {
            Log.e("LitePalSupport", "save " + getClass().getName(), e);
            return false;
        }
    }

    private List<Field> columns() {
        List<Field> list = new ArrayList<>();
        for (Field f : getClass().getDeclaredFields()) {
            Class<?> t = f.getType();
            if (!Modifier.isStatic(f.getModifiers())
                    && (t == String.class || t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class)) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
