// Stand-in for LitePal (not served): save() writes the object's plain fields as a row of the table named
// after its class, creating the table on first use, and keeps the new row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePalSupport {
    private long baseObjId;

    /**
     * This stub creates the table on the first save, leaves any id field unset and lets SQL errors
     * escape. LitePal instead builds its tables from the litepal.xml mapping, writes the new row
     * id into the model's id field, and turns any exception into false.
     */
    public boolean save() {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.getName().equalsIgnoreCase("id")) {
                    fields.add(f);
                }
            }
        }
        StringBuilder columns = new StringBuilder("id integer primary key autoincrement");
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                f.setAccessible(true);
                Object v = f.get(this);
                Class<?> t = f.getType();
                boolean number = t == int.class || t == long.class || t == short.class || t == boolean.class
                        || Number.class.isAssignableFrom(t) || t == Boolean.class;
                boolean real = t == float.class || t == double.class;
                columns.append(", ").append(f.getName()).append(real ? " real" : number ? " integer" : " text");
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (number || real) {
                    values.put(f.getName(), v.toString());
                } else {
                    values.put(f.getName(), String.valueOf(v));
                }
            }
            SQLiteDatabase db = LitePal.getDatabase();
            String table = getClass().getSimpleName().toLowerCase();
            db.execSQL("create table if not exists " + table + " (" + columns + ")");
            baseObjId = db.insert(table, null, values);
            return baseObjId > 0;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }
}
