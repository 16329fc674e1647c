/** LitePal 中 DataSupport 的替代实现（LitePal 不在可用的包仓库中）：基于 Android SQLite 的小型存储。 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * LitePal 中 DataSupport 的替代实现（LitePal 不在可用的包仓库中），基于 Android 自带的 SQLite，
 * 只有本应用调用的成员：save()、updateAll(...)、findAll(Class)、deleteAll(Class, ...)。
 * 每个实体类对应一张表（类名小写），列为类中的实例字段，名为 id 的字段是自增主键；
 * Date 以毫秒数保存，所有值都以参数方式传入 SQL。
 */
public class DataSupport {

    private static SQLiteDatabase database;
    private static final Set<String> createdTables = new HashSet<>();

    /** 打开（或重新打开）应用的数据库，由 LitePal.initialize 调用 */
    public static synchronized void open(Context context) {
        if (database != null) {
            database.close();
        }
        database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        createdTables.clear();
    }

    /**
     * 保存：id 为空时插入并回填生成的 id；id 不为空时更新该行（该行不存在则以此 id 插入）
     */
    public synchronized boolean save() {
        SQLiteDatabase db = table(getClass());
        ContentValues values = toValues(this);
        Field idField = field(getClass(), "id");
        Object id = get(idField, this);
        if (id != null && db.update(tableName(getClass()), values, "id = ?", new String[]{id.toString()}) > 0) {
            return true;
        }
        long rowId = db.insert(tableName(getClass()), null, values);
        if (rowId == -1) {
            return false;
        }
        if (id == null) {
            set(idField, this, rowId);
        }
        return true;
    }

    /**
     * 按条件更新所有匹配行（id 除外的全部字段）：conditions[0] 为 where 子句，其余为参数
     */
    public synchronized int updateAll(String... conditions) {
        // updateAll writes every field except id, nulls and zeros included. LitePal's own
        // updateAll skips fields that still hold their type's default value unless setToDefault
        // names them, so an update here can blank columns that the library would leave unchanged.
        ContentValues values = toValues(this);
        values.remove("id");
        return table(getClass()).update(tableName(getClass()), values, where(conditions), whereArgs(conditions));
    }

    /**
     * This takes no id list, unlike LitePal's findAll(Class, long...), which can limit the result
     * to the given ids. Here every row of the table is read, ordered by id.
     */
    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = table(modelClass).query(tableName(modelClass), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : columns(modelClass)) {
                    int index = cursor.getColumnIndex(f.getName().toLowerCase());
                    if (index >= 0 && !cursor.isNull(index)) {
                        set(f, model, read(cursor, index, f.getType()));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("无法创建 " + modelClass.getName(), e);
        }
        return list;
    }

    /**
     * 删除匹配条件的行（无条件时删除全部），返回删除的行数
     */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(tableName(modelClass), where(conditions), whereArgs(conditions));
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** 返回数据库，并确保该类的表已建立 */
    private static SQLiteDatabase table(Class<?> modelClass) {
        if (database == null) {
            throw new IllegalStateException("LitePal 尚未初始化");
        }
        String name = tableName(modelClass);
        if (createdTables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            List<Field> fields = columns(modelClass);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                String column = f.getName().toLowerCase();
                sql.append(i == 0 ? "" : ", ").append(column).append(' ')
                        .append(column.equals("id") ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field field(Class<?> modelClass, String name) {
        for (Field f : columns(modelClass)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalStateException(modelClass.getName() + " 没有 " + name + " 字段");
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        for (Field f : columns(model.getClass())) {
            String column = f.getName().toLowerCase();
            Object value = get(f, model);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Date) {
                values.put(column, ((Date) value).getTime());
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == Long.class || type == long.class) return cursor.getLong(index);
        if (type == Integer.class || type == int.class) return cursor.getInt(index);
        if (type == Double.class || type == double.class) return cursor.getDouble(index);
        if (type == Float.class || type == float.class) return cursor.getFloat(index);
        if (type == Boolean.class || type == boolean.class) return cursor.getInt(index) != 0;
        if (type == Date.class) return new Date(cursor.getLong(index));
        throw new IllegalStateException("不支持的字段类型 " + type.getName());
    }

    private static Object get(Field f, Object model) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object model, Object value) {
        try {
            f.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
