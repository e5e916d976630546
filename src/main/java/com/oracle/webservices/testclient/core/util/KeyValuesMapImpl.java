/*
 * Keeps a list of values per key, with keys in the order they were first added, as LinkedHashMap
 * keeps them.
 */
package com.oracle.webservices.testclient.core.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class KeyValuesMapImpl<K, V> extends LinkedHashMap<K, List<V>> implements KeyValuesMap<K, V> {
    private static final long serialVersionUID = 1L;

    public V getFirstValue(K key) {
        List<V> values = get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public void addValue(K key, V value) {
        List<V> values = get(key);
        // The first value of a key creates its list and later ones append, so adding "x" then "y"
        // under "a" gives a=[x, y]; duplicates stay.
        if (values == null) {
            values = new ArrayList<V>();
            put(key, values);
        }
        values.add(value);
    }
}
