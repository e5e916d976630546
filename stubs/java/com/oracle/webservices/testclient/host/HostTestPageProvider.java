/*
 * Stand-in for the host application server's TestPageProvider, registered in META-INF/services:
 * implementation type WSEE, or JRF when the system property testclient.implType is "JRF"; a work
 * directory accessor that keeps the saved path in a file where the next start finds it; and a
 * DaoFactory whose persistent maps are kept in memory.
 */
package com.oracle.webservices.testclient.host;

import com.oracle.webservices.testclient.core.dao.DaoFactory;
import com.oracle.webservices.testclient.core.dao.PersistentDao;
import com.oracle.webservices.testclient.core.util.TestPageProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import oracle.webservices.ImplType;

public class HostTestPageProvider implements TestPageProvider {
    /**
     * Where the chosen work directory is kept, relative to the process's directory.
     */
    static final File WORK_DIR_FILE = new File("tmp", "workdir.location");

    private static final Map<String, Map<Object, Object>> MAPS = new ConcurrentHashMap<String, Map<Object, Object>>();

    public ImplType getWsImplType() {
        return "JRF".equalsIgnoreCase(System.getProperty("testclient.implType")) ? ImplType.JRF : ImplType.WSEE;
    }

    public WorkDirAccessor getWorkDirAccessor() {
        return new WorkDirAccessor() {
            public String getWorkDir() {
                try {
                    return WORK_DIR_FILE.exists() ? new String(Files.readAllBytes(WORK_DIR_FILE.toPath()), StandardCharsets.UTF_8).trim() : null;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            public void saveWorkDir(String workDir) {
                try {
                    WORK_DIR_FILE.getAbsoluteFile().getParentFile().mkdirs();
                    Files.write(WORK_DIR_FILE.toPath(), workDir.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    public DaoFactory getDaoFactory() {
        return new DaoFactory() {
            public PersistentDao getPersistenceDao(String mapName) {
                return new MapDao(MAPS.computeIfAbsent(mapName, k -> new ConcurrentHashMap<Object, Object>()));
            }
        };
    }

    private static class MapDao implements PersistentDao {
        private final Map<Object, Object> map;

        MapDao(Map<Object, Object> map) {
            this.map = map;
        }

        public boolean put(Object key, Object value) {
            map.put(key, value);
            return true;
        }

        public Object get(Object key) {
            return map.get(key);
        }

        public boolean remove(Object key) {
            return map.remove(key) != null;
        }

        public Set keySet() {
            return map.keySet();
        }

        public int size() {
            return map.size();
        }

        public boolean containsKey(Object key) {
            return map.containsKey(key);
        }

        public void delete() {
            map.clear();
        }
    }
}
