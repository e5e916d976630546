package com.oracle.webservices.testclient.core.util;

import com.oracle.webservices.testclient.core.dao.DaoFactory;

import oracle.webservices.ImplType;

/**
 * What the host that runs the test page provides: its implementation type, where the work
 * directory is kept, and its persistent maps. The host registers one through
 * META-INF/services.
 */
public interface TestPageProvider {

    ImplType getWsImplType();

    WorkDirAccessor getWorkDirAccessor();

    DaoFactory getDaoFactory();

    /**
     * Keeps the chosen work directory where the next start finds it.
     */
    interface WorkDirAccessor {

        String getWorkDir();

        void saveWorkDir(String workDir);
    }
}
