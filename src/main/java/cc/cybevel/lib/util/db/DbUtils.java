package cc.cybevel.lib.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cc.cybevel.lib.base.LibBaseApplication;
import cc.cybevel.lib.util.ObjectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private final static String TAG = DbUtils.class.getSimpleName();
    /**
     * SQLiteOpenHelper factory
     */
    private static SQLiteHelperFactory factory = new DbSQLiteHelperFactory();

    /**
     * save object to sqlite db
     *
     * @param object T object
     * @param <T>    T
     */
    public static <T> void saveObject(T object) {
        if (checkDbFileExists()) {
            Class<?> clazz = object.getClass();
            String table = clazz.getSimpleName();
            Log.i(TAG, "class --> " + table);
            Field[] fields = clazz.getDeclaredFields();

            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(LibBaseApplication.dbFile, null);
            //创建表
            try {
                createTable(database, table, fields);
            } catch (RuntimeException e) {
                database.close();
                throw e;
            }

            StringBuilder builder = new StringBuilder();
            ContentValues contentValues = new ContentValues();
            for (Field field : fields) {
                String modify = Modifier.toString(field.getModifiers());
                if (!modify.contains("static")) {
                    Object value = null;
                    String key = field.getName();
                    try {
                        value = field.get(object);
                    } catch (IllegalAccessException e) {
                        String getMethodName = "get" + ObjectUtil.toFirstLetterUpperCase(field.getName());
                        try {
                            Method method = clazz.getMethod(getMethodName);
                            value = method.invoke(object);
                        } catch (Exception ee) {
                            Log.w(TAG, ee.getMessage());
                        }
                    }
                    if (value != null) {
                        contentValues.put(key, value.toString());
                    } else {
                        builder.append(key).append(",");
                    }
                }
            }
            // 插入T
            if (builder.length() > 0) {
                builder.delete(builder.length() - 1, builder.length());
                database.insert(table, builder.toString().split(",")[0], contentValues);
            } else {
                database.insert(table, null, contentValues);
            }
            //关闭数据库资源
            database.close();
        }
    }

    /**
     * save list object to sqlite db
     *
     * @param list List<T>
     * @param <T>  T
     */
    public static <T> void saveList(List<T> list) {
        if (list != null && !list.isEmpty() && checkDbFileExists()) {
            T t = list.get(0);
            //T中的类信息
            Class<?> clazz = t.getClass();
            String table = clazz.getSimpleName();
            Log.i(TAG, "class --> " + table);
            //首先获取字段列表
            Field[] fields = clazz.getDeclaredFields();

            //打开或创建数据库
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(LibBaseApplication.dbFile, null);

            createTable(database, table, fields);

            database.beginTransaction();
            for (T object : list) {
                insertContentValues(database, fields, object, clazz, table);
            }
            //设置事务标志为成功，当结束事务时就会提交事务
            database.setTransactionSuccessful();
            database.endTransaction();
            //关闭数据库资源
            database.close();
        }
    }

    /**
     * insert object to database
     *
     * @param database SQLiteDatabase
     * @param fields   Field[]
     * @param object   T object
     * @param clazz    object class
     * @param table    sql table name
     * @param <T>      object type
     */
    private static <T> void insertContentValues(SQLiteDatabase database, Field[] fields,
                                                T object, Class<?> clazz, String table) {
        ContentValues contentValues = new ContentValues();
        for (Field field : fields) {
            String modify = Modifier.toString(field.getModifiers());
            if (!modify.contains("static")) {
                Object value = null;
                String key = field.getName();
                try {
                    value = field.get(object);
                } catch (IllegalAccessException e) {
                    String getMethodName = "get" + ObjectUtil.toFirstLetterUpperCase(field.getName());
                    try {
                        Method method = clazz.getMethod(getMethodName);
                        value = method.invoke(object);
                    } catch (Exception ee) {
                        Log.w(TAG, ee.getMessage());
                    }
                }
                if (value != null) {
                    contentValues.put(key, value.toString());
                }
            }
        }
        // 插入object
        database.insert(table, null, contentValues);
    }

    /**
     * get all object list
     *
     * @param clazz object class
     * @param <T>   object type
     * @return List<T>
     */
    public static <T> List<T> getAll(Class<T> clazz) {
        List<T> list = new ArrayList<>();

        if (checkDbFileExists()) {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(LibBaseApplication.dbFile, null);
            String table = clazz.getSimpleName();
            Field[] fields = clazz.getDeclaredFields();

            String sql = "select * from " + table;
            Log.i(TAG, "execSQL:" + sql);

            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    T object = clazz.newInstance();
                    for (Field field : fields) {
                        String type = field.getType().getSimpleName();
                        String methodName = typeToGet(type);
                        try {
                            Object value = cursor.getClass()
                                    .getMethod(methodName, int.class)
                                    .invoke(cursor, cursor.getColumnIndex(field.getName()));
                            setValue(object, field, value);
                        } catch (Exception ee) {
                            Log.w(TAG, ee.getMessage());
                        }
                    }
                    list.add(object);
                }
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            database.close();
        }
        return list;
    }

    /**
     * get one object by condition
     *
     * @param clazz        object class
     * @param whereBuilder WhereBuilder
     * @param <T>          object type
     * @return T found object, or null
     */
    public static <T> T get(Class<T> clazz, WhereBuilder whereBuilder) {
        T result = null;
        if (checkDbFileExists()) {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(LibBaseApplication.dbFile, null);
            String table = clazz.getSimpleName();
            Field[] fields = clazz.getDeclaredFields();

            String sql;
            if (whereBuilder == null) {
                sql = "select * from " + table;
            } else {
                sql = "select * from " + table + " " + whereBuilder.toString();
            }
            Log.i(TAG, "execSQL:" + sql);
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    result = clazz.newInstance();
                    for (Field field : fields) {
                        String type = field.getType().getSimpleName();
                        String methodName = typeToGet(type);
                        try {
                            int i = cursor.getColumnIndex(field.getName());
                            if (i >= 0) {
                                Object value = cursor.getClass()
                                        .getMethod(methodName, int.class)
                                        .invoke(cursor, i);
                                setValue(result, field, value);
                            }
                        } catch (Exception ee) {
                            Log.w(TAG, ee.getMessage(), ee);
                        }
                    }
                }

            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
                result = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            database.close();
        }
        return result;
    }


    /**
     * delete objects from DB
     *
     * @param clazz        object class
     * @param whereBuilder WhereBuilder
     * @param <T>          object type
     */
    public static <T> void delete(Class<T> clazz, WhereBuilder whereBuilder) {
        if (checkDbFileExists()) {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(LibBaseApplication.dbFile, null);
            String table = clazz.getSimpleName();
            String sql;
            if (whereBuilder == null) {
                sql = "delete from " + table;
            } else {
                sql = "delete from " + table + " " + whereBuilder.toString();
            }
            Log.i(TAG, "execSQL:" + sql);
            try {
                database.execSQL(sql);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage(), e);
                return;
            } finally {
                database.close();
            }
        }
    }

    /**
     * set field value by type
     *
     * @param object T object
     * @param field  Field
     * @param value  Object
     * @param <T>    T
     */
    private static <T> void setValue(T object, Field field, Object value) {
        if (value instanceof String && field.getType().getSimpleName().equalsIgnoreCase("boolean")) {
            value = Boolean.valueOf((String) value);
        }
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            try {
                String type = field.getType().getSimpleName();
                String getMethodName = "set" + ObjectUtil.toFirstLetterUpperCase(field.getName());
                if (type.toLowerCase().equals("boolean")) {
                    Method method = object.getClass().getMethod(getMethodName,
                            typeToClass(type));
                    method.invoke(object, value);
                } else {
                    Method method = object.getClass().getMethod(getMethodName,
                            typeToClass(type));
                    method.invoke(object, value);
                }
            } catch (Exception ee) {
                Log.w(TAG, ee.getMessage());
            }
        }
    }

    /**
     * create DB table
     *
     * @param database SQLiteDatabase
     * @param table    table name
     * @param fields   Field[]
     */
    private static void createTable(SQLiteDatabase database, String table, Field[] fields) {
        //sql语句
        StringBuilder builder = new StringBuilder("create table if not exists ");
        builder.append(table);
        builder.append("(");
        //添加字段元素
        for (Field field : fields) {
            String modify = Modifier.toString(field.getModifiers());
            if (!modify.contains("static")) {
                builder.append(field.getName()).append(" ")
                        .append(typeJ2s(field.getType().getSimpleName()))
                        .append(",");
            }
        }
        builder.delete(builder.length() - 1, builder.length());
        builder.append(");");
        database.beginTransaction();
        try {
            database.execSQL(builder.toString());
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Log.i(TAG, builder.toString());
    }

    private static String typeJ2s(String type) {
        String s;
        switch (type) {
            case "int":
            case "Integer":
                s = "int";
                break;
            case "long":
            case "Long":
                s = "long";
                break;
            case "float":
            case "Float":
                s = "float";
                break;
            case "double":
            case "Double":
                s = "float";
                break;
            case "boolean":
            case "Boolean":
                s = "boolean";
                break;
            default:
                s = "varchar";
        }
        return s;
    }

    private static String typeToGet(String type) {
        String s;
        switch (type) {
            case "int":
            case "Integer":
                s = "getInt";
                break;
            case "long":
            case "Long":
                s = "getLong";
                break;
            case "float":
            case "Float":
                s = "getFloat";
                break;
            case "double":
            case "Double":
                s = "getDouble";
                break;
            case "boolean":
            case "Boolean":
                s = "getString";
                break;
            default:
                s = "getString";
        }
        return s;
    }

    private static Class<?> typeToClass(String type) {
        Class classs;
        switch (type) {
            case "int":
                classs = int.class;
                break;
            case "Integer":
                classs = Integer.class;
                break;
            case "long":
                classs = long.class;
                break;
            case "Long":
                classs = Long.class;
                break;
            case "float":
                classs = float.class;
                break;
            case "Float":
                classs = Float.class;
                break;
            case "double":
                classs = double.class;
                break;
            case "Double":
                classs = Double.class;
                break;
            case "boolean":
                classs = boolean.class;
                break;
            case "Boolean":
                classs = Boolean.class;
                break;
            default:
                classs = String.class;
        }
        return classs;
    }

    /**
     * check SQLite db file is exists
     *
     * @return true if file is exist
     */
    private static boolean checkDbFileExists() {
        return LibBaseApplication.dbFile != null;
    }

    public static SQLiteHelperFactory getFactory() {
        return factory;
    }

    public static void setFactory(SQLiteHelperFactory factory) {
        DbUtils.factory = factory;
    }

    /**
     * default factory impl
     */
    private static class DbSQLiteHelperFactory implements SQLiteHelperFactory {
        @Override
        public SQLiteOpenHelper createSQLiteOpenHelper(Context context) {
            return new DbUtilsOpenHelper(context);
        }
    }

    /**
     * default SQLiteOpenHelper
     */
    private static class DbUtilsOpenHelper extends SQLiteOpenHelper {

        private static final int version = 1;

        public DbUtilsOpenHelper(Context context) {
            super(context, context.getPackageName() + ".db", null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
