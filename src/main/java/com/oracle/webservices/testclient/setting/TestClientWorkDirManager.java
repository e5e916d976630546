package com.oracle.webservices.testclient.setting;

import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.core.util.TestPageProvider;
import com.oracle.webservices.testclient.core.util.TestPageUtil;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;

import java.io.File;

import oracle.webservices.ImplType;

/**
 * WORK_DIR manager which provides mechanism to visit the WORK_DIR.
 */
public class TestClientWorkDirManager {

    /**
     * Created eagerly, so init reads the system property and provider when the class loads.
     */
    public static final TestClientWorkDirManager INSTANCE
            = new TestClientWorkDirManager();

    /**
     * The dir name of TestClient working directory.
     */
    public static final String TEST_CLIENT_WORK_DIR_NAME = "WSTestPageWorkDir";

    /**
     * The system property which prominently specifies the WORK_DIR.
     */
    public static final String TEST_CLIENT_WORK_DIR_PROP = "oracle.ws.testclient.workdir";

    /**
     * The default is a relative path, resolved against the process working directory.
     */
    private String testClientWorkDir = "tmp" + File.separator + TEST_CLIENT_WORK_DIR_NAME;

    private boolean isWorkDirWritable = true;

    /**
     * whether current WORK_DIR can be changed.<br>
     * It's FALSE when the WORK_DIR is given by the system property
     * or the implementation type is JRF; otherwise, it's TRUE.
     */
    private boolean isWorkDirChangeable = true;

    /**
     * This initializer runs before the constructor body, so the test constructor overwrites it.
     */
    private TestPageProvider testPageProvider = TestPageUtil.getTestPageProvider();

    private TestClientWorkDirManager() {
        init();
    }

    private TestClientWorkDirManager(TestPageProvider testPageProvider) {
        this.testPageProvider = testPageProvider;
        init();
    }

    /**
     * initialize the environment related working setting.
     */
    private void init() {

        // priority of searching work_dir is:
        // oracle.ws.testclient.workdir > WorkDirAccessor#getWorkDir > default work dir
        String propValue = System.getProperty(TEST_CLIENT_WORK_DIR_PROP);
        // A blank or whitespace-only value is ignored, but a non-blank value is used untrimmed.
        if (propValue != null && propValue.trim().length() > 0) {
            setTestClientWorkDir(propValue);
            isWorkDirChangeable = false;
        } else {
            // use work directory cached by WorkDirAccessor possibly
            if (testPageProvider.getWorkDirAccessor() != null && testPageProvider.getWorkDirAccessor().getWorkDir() != null) {
                setTestClientWorkDir(testPageProvider.getWorkDirAccessor().getWorkDir());
            }
            // JRF is checked only when the property is absent, since a property-set directory is
            // already unchangeable.
            if (testPageProvider.getWsImplType() == ImplType.JRF) {
                isWorkDirChangeable = false;
            }
        }

        // The writability check may create the directory as a side effect.
        isWorkDirWritable = isDirWritable(getTestClientWorkDir());
    }

    //////////////////public functions//////////////////////////

    /**
     * Changes the working directory and, if the new one is writable,
     * moves the config and upload directories there.
     *
     * @param path
     */
    public void changeWorkDir(String path) {
        // Captured before the switch so the data can be moved to the paths computed afterwards.
        String[] oldPaths = getRelatedPaths();
        if (testPageProvider.getWsImplType() == ImplType.JRF) {
            isWorkDirChangeable = false;
            isWorkDirWritable = isDirWritable(path);
            setTestClientWorkDir(path);
        } else {
            // The path is persisted and then init re-runs; if the system property is set, init
            // keeps the property value instead of the new path.
            persistWorkDir(path);
            init();
        }

        if (isWorkDirWritable) {
            String[] newPaths = getRelatedPaths();
            moveDirs(oldPaths, newPaths);
        } else {
            Logger.fine("[INFO] Newly specified TestClient Working Dir is readonly. Won't move the configuration stuff to new path.");
        }
    }

    /**
     * froms and tos must be index-aligned, and tos must be at least as long as froms. Each source
     * is deleted after it is copied; a source that is its own target stays where it is.
     */
    public static void moveDirs(String[] froms, String[] tos) {
        for (int i = 0; i < froms.length; i++) {
            String from = froms[i];
            String to = tos[i];
            if (new File(from).toPath().normalize().equals(new File(to).toPath().normalize())) {
                continue;
            }
            FileUtils.copyDir(new File(from), new File(to));
            FileUtils.delete(new File(from));
        }
    }

    /**
     * get all paths which are related with testclient's data
     *
     * @return
     */
    private String[] getRelatedPaths() {
        return new String[]{TestClientRT.getConfigDir(), TestClientRT.getUploadDir()};
    }

    private void persistWorkDir(String path) {
        if (testPageProvider.getWorkDirAccessor() != null) {
            testPageProvider.getWorkDirAccessor().saveWorkDir(path);
        }
    }

    /**
     * @param path
     * @return whether the directories specified by path are writable
     */
    public static boolean isDirWritable(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            try {
                // The result of mkdirs is ignored; the check below decides the outcome.
                dir.mkdirs();
            } catch (Throwable t) {
                // silent
            }
        }

        if (dir.isDirectory() && dir.canWrite()) {
            return true;
        }
        return false;
    }


    //////////accessors/////////

    public static TestClientWorkDirManager getInstance() {
        return INSTANCE;
    }

    public String getTestClientWorkDir() {
        return testClientWorkDir;
    }

    public void setTestClientWorkDir(String workDir) {
        this.testClientWorkDir = workDir;
    }

    public boolean isWorkDirChangeable() {
        return isWorkDirChangeable;
    }

    public boolean isWorkDirWritable() {
        return isWorkDirWritable;
    }

    /**
     * returns a new instance of TestClientWorkDirManager for unit test purpose only.
     *
     * @return
     */
    static TestClientWorkDirManager getNewInstance(TestPageProvider testPageProvider) {
        // With a null provider, the manager keeps the default provider.
        Logger.debug("!!!!!!!!!!!!!!!!!!!! Unit Test purpose. Do not use it in product code. !!!!!!!!!!!!!!!!!!!");
        TestClientWorkDirManager manager = null;
        if (testPageProvider != null) {
            manager = new TestClientWorkDirManager(testPageProvider);
        } else {
            manager = new TestClientWorkDirManager();
        }

        return manager;
    }

}
