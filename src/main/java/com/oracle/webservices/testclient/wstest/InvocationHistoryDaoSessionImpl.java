/*
 * Keeps a per-session history of call results in a size-limited map held as a session attribute.
 * Outside production mode the constructor fetches or creates that map. In production mode there is
 * no map, so puts are dropped, get returns null and the list is empty.
 */
package com.oracle.webservices.testclient.wstest;

import com.oracle.webservices.testclient.web.RequestUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class InvocationHistoryDaoSessionImpl implements InvocationHistoryDao {
    

    private final Map<String, CallResult> resultMap;
    /**
     * Read once at class load from a system property; a missing or non-numeric value leaves 5.
     */
    private static int History_Record_Size = 5;
    static {
        /**
         * Initialize History Record Size
         */
        try {
            History_Record_Size = Integer
                    .parseInt(System.getProperty(
                            "com.oracle.webservices.testclient.historyrecord.size",
                            "5"));
        } catch (Throwable e) {
            // Ignore Configuration Error, if the history record size
            // configuration is not set or invalid, default value will be used.
        }
    }

    public InvocationHistoryDaoSessionImpl(HttpServletRequest request) {
        if (!RequestUtil.isProductionMode()) {
            resultMap = getResultMap(request);
        } else {
            resultMap = null;
        }
    }

    @Override
    public void put(String id, CallResult result) {
        if (resultMap != null) {
            resultMap.put(id, result);
        }
    }

    @Override
    public CallResult get(String id) {
        return resultMap == null ? null : resultMap.get(id);
    }

    @Override
    public CallResult[] getResultList() {
        return resultMap == null ? new CallResult[] {} : resultMap.values()
                .toArray(new CallResult[] {});
    }

    /**
     * Get the invocation history stored in the session, creating it if absent
     * @param request
     * @return the session's invocation history
     */
    private Map<String, CallResult> getResultMap(HttpServletRequest request) {
        // getSession(true) creates a session when the request has none, so the map is always found
        // or made here.
        Map<String, CallResult> map = (Map<String, CallResult>) request
                .getSession(true).getAttribute(
                        "TC_MESSAGE_DUMP_LIST_IN_SESSION");
        if (map == null) {
            // Synchronized, since one session may serve several requests at once.
            map = Collections.synchronizedMap(new LRUHashMap(History_Record_Size));
            request.getSession(true).setAttribute(
                    "TC_MESSAGE_DUMP_LIST_IN_SESSION", map);
        }
        
        return map;
    }
    
    static class LRUHashMap extends LinkedHashMap<String, CallResult> {
        private int max_entries;
        public LRUHashMap(int max_entries){
                this.max_entries = max_entries;
        }
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CallResult> eldest){
                return size() > max_entries;
        }
    }
}
