// Stand-in for React Native's MapBuilder, which can't run on a JVM (its bridge is native code):
// builds the plain HashMaps that view managers export (commands, event names). The maps stay
// mutable, so put() still works on them.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Short-hand for small maps.
 */
public class MapBuilder {

    public static <K, V> Map<K, V> of(K k1, V v1) {
        Map<K, V> map = new HashMap<K, V>();
        map.put(k1, v1);
        return map;
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5) {
        Map<K, V> map = of(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        return map;
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5,
            K k6, V v6, K k7, V v7) {
        Map<K, V> map = of(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5);
        map.put(k6, v6);
        map.put(k7, v7);
        return map;
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<K, V>();
    }

    /**
     * Collects entries; build() hands over the map it filled.
     */
    public static final class Builder<K, V> {

        private final Map<K, V> mMap = new HashMap<K, V>();

        private Builder() {
        }

        public Builder<K, V> put(K k, V v) {
            mMap.put(k, v);
            return this;
        }

        public Map<K, V> build() {
            return mMap;
        }
    }
}
