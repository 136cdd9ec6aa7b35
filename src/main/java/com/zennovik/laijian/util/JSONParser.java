/*
 * Fills objects of a given class from JSON text by reflection. The two-argument parser looks for
 * an optional public static final Map<String,String> named MAP_KEY on the class and passes it on.
 * The three-argument parser creates an instance with the no-arg constructor and matches each
 * declared instance field to a JSON key, renamed through that map when listed. Scalars and Strings
 * are read with a JSONObject getter chosen by type, while nested objects and List fields recurse.
 * parserList applies the parser to each array element. Errors are logged, not thrown, so callers
 * may get a partly filled object or null.
 */
package com.zennovik.laijian.util;

import android.util.Log;

import cc.cybevel.lib.util.ObjectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONParser {
    private final static String TAG = JSONParser.class.getSimpleName();

    /**
     * 根据JSON转换对象
     *
     * @param jsonObject json数据
     * @param cls        对应的class对象
     * @param <T>        对应的class类型
     * @return 转换完成后的对象
     */
    public static <T> T parser(String jsonObject, Class<T> cls) {
        Map<String, String> mapKey = null;
        try {
            // A missing field throws NoSuchFieldException, which the empty catch turns into "no
            // mapping".
            Field key = cls.getDeclaredField("MAP_KEY");
            boolean isStatic = Modifier.toString(key.getModifiers()).contains("static");
            boolean isFinal = Modifier.toString(key.getModifiers()).contains("final");
            boolean isPublic = Modifier.toString(key.getModifiers()).contains("public");
            if (isStatic && isFinal && isPublic) {
                Object value = key.get(null);
                if (value instanceof Map) {
                    Type type = key.getGenericType();
                    ParameterizedType genericType = (ParameterizedType) type;
                    Type[] argType = genericType.getActualTypeArguments();
                    // Accepted only when both type arguments name String. A raw Map fails the
                    // ParameterizedType cast and is silently ignored.
                    if (argType[0].toString().contains(String.class.getName())
                            && argType[1].toString().contains(String.class.getName())) {
                        mapKey = (Map<String, String>) value;
                    }
                }
            }
        } catch (Exception e) {
        }
        return parser(jsonObject, cls, mapKey);
    }

    /**
     * 根据JSON转换对象
     *
     * @param json   json数据
     * @param cls    对应的class对象
     * @param mapKey 自定义对象key与json各字段的映射关系
     * @param <T>    对应的class类型
     * @return 转换完成后的对象
     */
    public static <T> T parser(String json, Class<T> cls, Map<String, String> mapKey) {
        T result = null;
        try {
            // Requires an accessible no-arg constructor, and the object is created before the JSON
            // type is checked.
            result = cls.newInstance();
            JSONTokener jsonTokener = new JSONTokener(json);
            Object jsonOut = jsonTokener.nextValue();
            // 包装类
            if (!(jsonOut instanceof JSONObject)) {
                // Returns the input text unchanged, so a List<String> element such as "abc" comes
                // back as its text.
                return (T) json;
            }
            JSONObject jsonObject = (JSONObject) jsonOut;

            Field[] fields;
            fields = cls.getDeclaredFields();
            for (Field field : fields) {
                boolean isStatic = Modifier.toString(field.getModifiers()).contains("static");
                boolean isFinal = Modifier.toString(field.getModifiers()).contains("final");
                // Static and final fields are never filled.
                if (isStatic || isFinal) {
                    continue;
                }
                String fieldName = field.getName();
                // mapKey maps a Java field name to a JSON key: {"userName":"name"} fills field
                // userName from key "name".
                if (mapKey != null && mapKey.containsKey(fieldName)) {
                    fieldName = mapKey.get(fieldName);
                }
                // A missing or null key leaves the field at its default, except that List fields
                // get an empty list.
                if (!jsonObject.has(fieldName) || jsonObject.isNull(fieldName)) {
                    // 对应的值为空，可能是jsonObject.isNull(fieldName)=true
                    // 判断是否是数组List
                    if (isArray(field)) {
                        // 构建业务类型数据列表
                        List<Object> subs = new ArrayList<>();
                        ObjectUtil.setValue(cls, result, field, subs);
                    }
                    continue;
                }
                String type = field.getType().getSimpleName();
                if (isBaseType(type)) {
                    String keyType = getTypeName(type);
                    Object keyValue = null;
                    // getTypeName gives the JSONObject getter suffix: Integer becomes Int, so
                    // getInt is sought, and float becomes Double.
                    String getMethodName = "get" + ObjectUtil.toFirstLetterUpperCase(keyType);
                    try {
                        Method method = JSONObject.class.getMethod(getMethodName, String.class);
                        keyValue = method.invoke(jsonObject, fieldName);
                        // Values rejected by ObjectUtil.isZero are not set, so the field keeps its
                        // default.
                        if (keyValue == null || ObjectUtil.isZero(keyValue)) {
                            continue;
                        }
                        ObjectUtil.setValue(cls, result, field, keyValue);
                    } catch (Exception e) {
                        Log.w(TAG, e.getMessage(), e);
                    }
                } else {
                    if (isArray(field)) {
                        // 构建业务类型数据列表
                        Type filedType = field.getGenericType();
                        ParameterizedType genericType = (ParameterizedType) filedType;
                        Type[] argType = genericType.getActualTypeArguments();
                        // The element class comes from the List's first type argument.
                        Class subCls = ObjectUtil.getGenericClass(argType[0]);

                        List<Object> subs = new ArrayList<>();
                        JSONArray subJSONArray = jsonObject.getJSONArray(fieldName);
                        for (int i = 0; i < subJSONArray.length(); i++) {
                            // getString returns each element's JSON text, which is parsed again so
                            // the element class's MAP_KEY applies.
                            String subJSON = subJSONArray.getString(i);
                            Object keyValue = parser(subJSON, subCls);
                            subs.add(keyValue);
                        }
                        ObjectUtil.setValue(cls, result, field, subs);
                    } else {
                        String subJSON = jsonObject.getString(fieldName);
                        Object keyValue = parser(subJSON, field.getType());
                        if (keyValue != null) {
                            ObjectUtil.setValue(cls, result, field, keyValue);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any uncaught error stops the remaining fields, and the object is returned as filled
            // so far.
            Log.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * A top-level value that is not an array fails the cast, so the result is an empty list. An
     * error partway through returns the elements parsed so far.
     */
    public static <T> List<T> parserList(String JSON, Class<T> cls) {
        List<T> object_list = new ArrayList<>();
        try {
            JSONTokener jsonTokener = new JSONTokener(JSON);
            JSONArray jsonArray = (JSONArray) jsonTokener.nextValue();
            for (int i = 0; i < jsonArray.length(); i++) {
                String subJSON = jsonArray.getString(i);
                T object = parser(subJSON, cls);
                object_list.add(object);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return object_list;
    }

    private static boolean isArray(Field field) {
        String keyType = field.getType().getName();
        // Matches only fields declared exactly as java.util.List, not ArrayList or other subtypes.
        return keyType.equals(List.class.getName());
    }

    private static String getTypeName(String type) {
        switch (type) {
            case "Integer":
                type = "Int";
                break;
            case "float":
            case "Float":
                type = "Double";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Matches simple type names only, so short, byte and char take the nested-object branch.
     */
    private static boolean isBaseType(String type) {
        boolean result;
        switch (type) {
            case "Integer":
            case "int":
            case "Float":
            case "float":
            case "Boolean":
            case "boolean":
            case "Double":
            case "double":
            case "Long":
            case "long":
                // 注意：这里字符串和基础类型在一块
            case "String":
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
