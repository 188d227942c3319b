/*
 * Keeps one shared instance per class in a static map, built on the first getInstance call through
 * the no-arg constructor; removeAll forgets them all.
 */
package com.renvenix.goloz.tools;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance per class, made with its no-arg constructor on first use.
 */
public class Singlton {

    private static final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

    public static synchronized <T> T getInstance(Class<T> clazz) {
        Object instance = instances.get(clazz);
        if (instance == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                // Lets classes with a private constructor be built here.
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                // A class with no no-arg constructor, or whose constructor throws, fails here and
                // nothing is stored.
                throw new RuntimeException("cannot create " + clazz.getName(), e);
            }
            instances.put(clazz, instance);
        }
        return clazz.cast(instance);
    }

    public static synchronized void removeAll() {
        // After this, the next getInstance for any class builds a new instance.
        instances.clear();
    }
}
