package com.oracle.webservices.testclient.core.dao;

import java.util.Set;

/**
 * <p/>
 * Interface used to define methods to persist map data, it is mainly used to operate the
 * 'WLS_TC_WS_TEST_MAP' and 'WLS_TC_SETTING_MAP' maps.
 * 
 * @see PersistentManager.MapType
 */

public interface PersistentDao {
    /**
     * Every method declares Exception, so callers must handle backing-store failures at each call.
     */
    public boolean put(Object key, Object value) throws Exception;

    public Object get(Object key) throws Exception;

    public boolean remove(Object key) throws Exception;

    /**
     * Returns a raw Set, and callers cast the keys themselves.
     */
    public Set keySet() throws Exception;

    public int size() throws Exception;

    public boolean containsKey(Object key) throws Exception;

    public void delete() throws Exception;

}
