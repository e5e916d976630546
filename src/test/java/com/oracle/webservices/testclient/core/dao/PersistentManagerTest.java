/*
 * Checks that the DAO for a map type keeps its entries across manager instances: a value put
 * through one manager is read back through a fresh one, while another map type does not contain
 * it.
 */
package com.oracle.webservices.testclient.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PersistentManagerTest {

    @Test
    public void daoOfTheHostKeepsEachNamedMap() throws Exception {
        PersistentDao settings = new PersistentManager().getPersistenceDao(PersistentManager.MapType.TCSetting);
        settings.put("proxy", "localhost:3128");

        assertEquals("localhost:3128", new PersistentManager().getPersistenceDao(PersistentManager.MapType.TCSetting).get("proxy"));
        assertFalse(new PersistentManager().getPersistenceDao(PersistentManager.MapType.TCWSTest).containsKey("proxy"));
    }
}
