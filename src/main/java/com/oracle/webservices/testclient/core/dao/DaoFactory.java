package com.oracle.webservices.testclient.core.dao;

/**
 * Interface to define methods for a DAO factory; currently it only supports getting a {@link PersistentDao}
 * @see PersistentDao
 */
public interface DaoFactory {

    /**
     * mapName is a persisted map name, such as PersistentManager.MapType.toString() returns.
     */
    public PersistentDao getPersistenceDao(String mapName);
}
