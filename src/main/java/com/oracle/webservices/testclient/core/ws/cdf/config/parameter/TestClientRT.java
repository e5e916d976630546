package com.oracle.webservices.testclient.core.ws.cdf.config.parameter;

import com.oracle.webservices.testclient.setting.TestClientWorkDirManager;

import java.io.File;

/**
 * Runtime state of the test client: verbose and develop mode, and the folders under the work
 * directory. The keystore folder lies inside the config folder, so it moves with it.
 */
public class TestClientRT {
    public static boolean developMode = false;

    private static boolean verbose = false;

    public static boolean isVerbose() {
        return verbose;
    }

    public static void setVerbose(boolean v) {
        verbose = v;
    }

    public static String getConfigDir() {
        return new File(TestClientWorkDirManager.getInstance().getTestClientWorkDir(), "config").getAbsolutePath();
    }

    public static String getUploadDir() {
        return new File(TestClientWorkDirManager.getInstance().getTestClientWorkDir(), "upload").getAbsolutePath();
    }

    public static String getKeyStorePath() {
        return new File(getConfigDir(), "keystore").getAbsolutePath();
    }
}
