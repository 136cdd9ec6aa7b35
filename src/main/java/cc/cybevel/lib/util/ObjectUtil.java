package cc.cybevel.lib.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * Reflection helpers for filling objects from parsed data.
 */
public class ObjectUtil {

    private final static String TAG = ObjectUtil.class.getSimpleName();

    /**
     * "nick_name" gives "Nick_name". Used to build getter and setter names.
     */
    public static String toFirstLetterUpperCase(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Sets field of obj to value. A number is first converted to the field's number type (JSON
     * gives Double for float fields). A field that is not accessible is set through its setter
     * "set" + name, or directly when there is no setter. Failures are only logged.
     */
    public static <T> void setValue(Class<T> cls, T obj, Field field, Object value) {
        Object converted = convertNumber(field.getType(), value);
        try {
            field.set(obj, converted);
        } catch (IllegalAccessException e) {
            String setMethodName = "set" + toFirstLetterUpperCase(field.getName());
            try {
                Method method = cls.getMethod(setMethodName, field.getType());
                method.invoke(obj, converted);
            } catch (NoSuchMethodException ee) {
                try {
                    field.setAccessible(true);
                    field.set(obj, converted);
                } catch (Exception eee) {
                    Log.w(TAG, eee.getMessage(), eee);
                }
            } catch (Exception ee) {
                Log.w(TAG, ee.getMessage(), ee);
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, field.getName() + ": " + e.getMessage());
        }
    }

    private static Object convertNumber(Class<?> type, Object value) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        } else if (type == long.class || type == Long.class) {
            return number.longValue();
        } else if (type == float.class || type == Float.class) {
            return number.floatValue();
        } else if (type == double.class || type == Double.class) {
            return number.doubleValue();
        } else if (type == short.class || type == Short.class) {
            return number.shortValue();
        } else if (type == byte.class || type == Byte.class) {
            return number.byteValue();
        }
        return value;
    }

    /**
     * @return true for a number equal to 0; false for anything else, null included
     */
    public static boolean isZero(Object value) {
        return value instanceof Number && ((Number) value).doubleValue() == 0;
    }

    /**
     * Class of a type argument: the class itself, the raw class of a parameterized type, or the
     * upper bound of a wildcard.
     */
    public static Class<?> getGenericClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return getGenericClass(((ParameterizedType) type).getRawType());
        } else if (type instanceof WildcardType) {
            return getGenericClass(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }
}
