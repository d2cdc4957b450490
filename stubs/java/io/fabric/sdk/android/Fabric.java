package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Fabric (a crash and analytics service): keeps the kits it is started with. */
public final class Fabric {

    private static final Map<Class<?>, Kit> kits = new HashMap<>();

    private Fabric() {
    }

    /**
     * Only stores the kits; Fabric's own with() also initializes them and returns a Fabric
     * instance.
     */
    public static void with(Context context, Kit... newKits) {
        for (Kit kit : newKits) {
            kits.put(kit.getClass(), kit);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Kit> T getKit(Class<T> type) {
        return (T) kits.get(type);
    }
}
