/*
 * Stores and looks up call results by id, and lists them all.
 */
package com.oracle.webservices.testclient.wstest;

public interface InvocationHistoryDao {
    
    public void put(String id, CallResult result);
    public CallResult get(String id);
    public CallResult[] getResultList();
}
