/*
 * Keeps one instance per class. On first request it creates the instance by calling the class's
 * no-argument constructor reflectively, even a private one, then caches it. get is synchronized,
 * so concurrent first calls through get create only one instance, and register stores an instance
 * directly.
 */
package com.sylara.velibici.core.util;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

    private static final Map<Class, Object> instances = new HashMap<>();

    public synchronized static <T> T get(Class<T> serviceType) {
        Object instance = instances.get(serviceType);
        if (instance == null) {
            try {
                instance = ServiceLocator.instantiate(serviceType);
                // If construction throws, the error is logged and null is returned; nothing is
                // cached, so the next call tries again.
                register(serviceType, (T) instance);
            } catch (Exception e) {
                Log.e("", "", e);
            }

        }
        return (T) instance;
    }

    public static <T> void register(Class<T> serviceType, T instance) {
        instances.put(serviceType, instance);
    }

    private static <T> T instantiate(Class<T> clazz) throws IllegalAccessException, NoSuchMethodException, InstantiationException, InvocationTargetException {
        Constructor<T> declaredConstructor = clazz.getDeclaredConstructor();
        // setAccessible is what lets the private constructors of the held classes be called here.
        declaredConstructor.setAccessible(true);
        return declaredConstructor.newInstance();
    }
}
