/*
 * Builds a bean from a JSON object by reflection. parseJsonToBean parses the text and hands the
 * object to toBean, which creates the bean through its no-argument constructor and copies each key
 * into the field of the same name. toValue converts each JSON value to the field's declared type,
 * recursing into toBean for nested objects and into itself for the items of generic list fields.
 * Any exception along the way, such as a missing constructor or a value that does not parse, makes
 * parseJsonToBean return null for the whole bean.
 */
package com.renvenix.goloz.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a bean from JSON by field name: strings, numbers, booleans, nested beans and List fields.
 */
public class JsonUtil {

    /** The bean, or null when the text is not a JSON object of that shape. */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        try {
            return clazz.cast(toBean(new JSONObject(json), clazz));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Object toBean(JSONObject json, Class<?> clazz) throws Exception {
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            String name = field.getName();
            // Static and transient fields are skipped, and so is any field whose key is absent or
            // JSON null, leaving it at its constructor value.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || json.isNull(name)) {
                continue;
            }
            field.setAccessible(true);
            field.set(bean, toValue(json.get(name), field.getGenericType()));
        }
        return bean;
    }

    private static Object toValue(Object value, Type type) throws Exception {
        if (type instanceof ParameterizedType) {
            // Only the first type argument is used and the value must be a JSONArray, so a
            // List<Integer> field given [1,"2"] becomes a list holding 1 and 2.
            Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : toValue(array.get(i), itemType));
            }
            return list;
        }
        Class<?> cls = (Class<?>) type;
        String text = value.toString();
        if (cls == String.class) {
            return text;
        } else if (cls == int.class || cls == Integer.class) {
            // A JSON number is narrowed directly, so 3.9 gives 3; a string such as "42" is parsed
            // instead.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text);
        } else if (cls == long.class || cls == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text);
        } else if (cls == double.class || cls == Double.class) {
            return Double.parseDouble(text);
        } else if (cls == float.class || cls == Float.class) {
            return Float.parseFloat(text);
        } else if (cls == boolean.class || cls == Boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (value instanceof JSONObject) {
            return toBean((JSONObject) value, cls);
        }
        return value;
    }
}
