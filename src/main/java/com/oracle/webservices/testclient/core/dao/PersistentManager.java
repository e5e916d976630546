package com.oracle.webservices.testclient.core.dao;

import com.oracle.webservices.testclient.core.util.TestPageUtil;

/**
 * Provide PersistentDao of particular type
 * <p/>
 * {@link com.oracle.webservices.testclient.core.dao.PersistentManager.MapType}
 */
public class PersistentManager {

    private final DaoFactory         daoFactory;

    /*
     * enum that define persistent map.
     */
    public static enum MapType {

        /**
         * toString, not name(), gives the stored map name. Changing these strings points the DAO
         * at a different map.
         */
        TCWSTest("WLS_TC_WS_TEST_MAP"), TCSetting("WLS_TC_SETTING_MAP");

        private final String name;

        private MapType(String mapName) {
            name = mapName;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Looks the factory up from the test page provider at construction time. The other constructor
     * lets a caller supply one directly.
     */
    public PersistentManager() {
        daoFactory = TestPageUtil.getTestPageProvider().getDaoFactory();
    }

    public PersistentManager(DaoFactory df) {
        daoFactory = df;
    }

    /**
     * Get the DAO for the given persistent map.
     * 
     * @return the DAO of the map
     */

    public PersistentDao getPersistenceDao(MapType mapType) {
        // mapType must not be null.
        return daoFactory.getPersistenceDao(mapType.toString());
    }

}
