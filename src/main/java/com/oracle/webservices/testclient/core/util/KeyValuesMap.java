package com.oracle.webservices.testclient.core.util;

import java.util.List;
import java.util.Map;

/**
 * A map whose keys each hold a list of values, as request parameters do.
 */
public interface KeyValuesMap<K, V> extends Map<K, List<V>> {

    /**
     * Returns null when the key is absent or holds no value.
     */
    V getFirstValue(K key);

    void addValue(K key, V value);
}
