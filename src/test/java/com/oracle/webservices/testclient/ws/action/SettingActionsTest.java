/*
 * Exercises the setting and keystore actions against a temporary work directory. Before the class
 * runs, tmp/workdir.location is rewritten to point below a fresh directory. Its old content and
 * whether tmp existed are remembered, so the AfterClass step can put both back and delete the
 * temporary tree. The helper run turns name/value pairs into the ActionData an action reads, and
 * generalOptions and save read and write the general setting through it.
 */
package com.oracle.webservices.testclient.ws.action;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TParameter;
import com.oracle.webservices.testclient.core.util.KeyValuesMapImpl;
import com.oracle.webservices.testclient.core.util.TestPageProxy;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.Security;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.CommonUIOptions;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;
import com.oracle.webservices.testclient.setting.FileUtils;
import com.oracle.webservices.testclient.setting.TestClientWorkDirManager;

import java.io.File;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXB;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings and keystores through the actions, in a temporary work directory that the host
 * stand-in's location file names while this class runs (restored afterwards).
 */
public class SettingActionsTest {
    private static final File LOC = new File("tmp", "workdir.location");
    /**
     * Earlier content of the location file, or null when there was none, so restore knows whether
     * to rewrite the file or delete it.
     */
    private static byte[] savedLoc;
    /**
     * Remembered so that restore removes tmp only when this class created it.
     */
    private static boolean tmpExisted;
    private static File work;

    @BeforeClass
    public static void useTempWorkDir() throws Exception {
        tmpExisted = LOC.getParentFile().exists();
        savedLoc = LOC.exists() ? Files.readAllBytes(LOC.toPath()) : null;
        work = Files.createTempDirectory("wd").toFile();
        LOC.getParentFile().mkdirs();
        // relative, as the default work directory is
        Files.write(LOC.toPath(), new File("").getAbsoluteFile().toPath().relativize(work.toPath()).resolve("a").toString().getBytes());
    }

    @AfterClass
    public static void restore() throws Exception {
        if (savedLoc != null) Files.write(LOC.toPath(), savedLoc);
        else LOC.delete();
        // If tmp was created here, delete removes it only when it is empty; otherwise delete just
        // returns false.
        if (!tmpExisted) LOC.getParentFile().delete();
        FileUtils.delete(work);
    }

    /**
     * Form arguments are name, value pairs, so run(a, "save", "setting_id", "general") maps
     * setting_id to general; an odd count throws ArrayIndexOutOfBoundsException on the last name.
     * The action name fills both the path parameter and the action key, and the same map serves as
     * form and query data.
     */
    private static ActionData run(AbstractAction a, String action, String... form) {
        KeyValuesMapImpl<String, String> m = new KeyValuesMapImpl<String, String>();
        for (int i = 0; i < form.length; i += 2) m.addValue(form[i], form[i + 1]);
        ActionData d = new ActionData();
        d.put("request_path_param", action);
        d.put("request_action", action);
        d.put("request_setting_id", m.getFirstValue("setting_id"));
        d.put("id", m.getFirstValue("id"));
        d.put("request_form_data", m);
        d.put("request_query_data", m);
        return a.process(d);
    }

    /**
     * Fetches the general setting as the page shows it and maps each basic_config_sec parameter
     * name to its default value; marshalling to a discarded writer fails the test if the setting
     * no longer serializes.
     */
    private static Map<String, String> generalOptions() {
        Setting s = (Setting) run(new SettingAction(), "options", "setting_id", "general").get("response_data");
        JAXB.marshal(s, new StringWriter());
        Map<String, String> values = new HashMap<String, String>();
        for (TParameter p : ((CommonUIOptions) s.getSection("basic_config_sec").getOptions()).getParameter())
            values.put(p.getName(), p.getDefaultValue());
        return values;
    }

    private static void save(String... form) {
        List<String> f = new ArrayList<String>(Arrays.asList("setting_id", "general"));
        f.addAll(Arrays.asList(form));
        run(new SaveSettingOptionsAction(), "save", f.toArray(new String[0]));
    }

    @Test
    public void listAndProxySavedAndShownAgain() {
        StringWriter list = new StringWriter();
        JAXB.marshal(run(new SettingAction(), "list").get("response_data"), list);
        assertTrue(list.toString().contains("<id>general</id>"));
        assertTrue(list.toString().contains("<id>security</id>"));
        assertFalse(list.toString().contains("<id>proxy</id>"));

        save("BasicConfigOptions.proxyHost", "localhost", "BasicConfigOptions.proxyPort", "3128");
        Map<String, String> shown = generalOptions();
        assertEquals("localhost", shown.get("BasicConfigOptions.proxyHost"));
        assertEquals("3128", shown.get("BasicConfigOptions.proxyPort"));
        // The save is expected to update the TestPageProxy singleton as well as the stored
        // setting.
        TestPageProxy proxy = TestPageProxy.getInstance();
        assertTrue(proxy.isValid());
        assertEquals(3128, proxy.getProxyPort());
        // the WSDL fetch with use_proxy goes through it
        HttpServletRequest req = mock(HttpServletRequest.class);
        // A WSDL fetch with use_proxy set to true is expected to route through the saved host and
        // port.
        when(req.getParameter("use_proxy")).thenReturn("true");
        assertEquals(new InetSocketAddress("localhost", 3128),
                ConnectionConfigHelper.getConfig("http://localhost/x?wsdl", req).getConnectionConfig().getProxyAddress());

        // the form as shown, saved twice, leaves everything where it is
        String dir = TestClientRT.getConfigDir();
        // dir is taken before every shown value is resubmitted, so a save that moved the config
        // directory on an unchanged work directory would show up in the comparison after.
        List<String> form = new ArrayList<String>();
        for (Map.Entry<String, String> e : shown.entrySet()) form.addAll(Arrays.asList(e.getKey(), e.getValue()));
        save(form.toArray(new String[0]));
        save(form.toArray(new String[0]));
        assertEquals(dir, TestClientRT.getConfigDir());
        assertEquals(shown, generalOptions());

        save("BasicConfigOptions.proxyHost", "");
        assertFalse(TestPageProxy.getInstance().isValid());
    }

    @Test
    public void workDirChangeMovesSettingsUnwritableIsRefused() throws Exception {
        save("BasicConfigOptions.proxyPort", "8888");
        File oldConfig = new File(TestClientRT.getConfigDir());
        File newDir = new File(work, "b" + System.nanoTime());
        save("BasicConfigOptions.workDir", newDir.getPath());
        assertEquals(newDir.getPath(), TestClientWorkDirManager.getInstance().getTestClientWorkDir());
        assertTrue(new File(newDir, "config/general").isFile());
        // The move is expected to carry the config files over and delete the old config directory,
        // with the saved port still shown afterwards.
        assertFalse(oldConfig.exists());
        assertEquals("8888", generalOptions().get("BasicConfigOptions.proxyPort"));

        File plain = new File(work, "plain");
        plain.createNewFile();
        // A path below a plain file cannot be created as a directory, so this target is refused as
        // not writable.
        String bad = new File(plain, "sub").getPath();
        try {
            save("BasicConfigOptions.workDir", bad);
            fail();
        } catch (WSTestRuntimeException e) {
            assertEquals(UserMessages.format("error_msg_change_workdir_not_writable", bad), e.getErrorMsgBean().getDesc());
        }
        // After the refusal, the manager and the shown form both keep the previous directory.
        assertEquals(newDir.getPath(), TestClientWorkDirManager.getInstance().getTestClientWorkDir());
        assertEquals(newDir.getPath(), generalOptions().get("BasicConfigOptions.workDir"));

        // the same directory written with a ".." segment keeps its files
        save("BasicConfigOptions.workDir", new File(newDir, "../" + newDir.getName()).getPath());
        // A move onto the same directory spelt differently would delete its source, so the files
        // are checked after it.
        assertTrue(new File(newDir, "config/general").isFile());

        // once the system property fixes the directory, saving another one keeps its files too
        System.setProperty(TestClientWorkDirManager.TEST_CLIENT_WORK_DIR_PROP, newDir.getPath());
        // While the property is set, the saved value is expected to be ignored; the property is
        // cleared at once so later saves in this JVM can change the directory again.
        save("BasicConfigOptions.workDir", new File(work, "other").getPath());
        System.clearProperty(TestClientWorkDirManager.TEST_CLIENT_WORK_DIR_PROP);
        assertEquals(newDir.getPath(), TestClientWorkDirManager.getInstance().getTestClientWorkDir());
        assertTrue(new File(newDir, "config/general").isFile());
    }

    private static List<Security.KeyStoreItem> keystores(ActionData d) {
        Setting s = (Setting) d.get("response_data");
        return ((Security.SecurityOptions) s.getSection("key_store_list").getOptions()).getKeyStoreItem();
    }

    private static KeyStoreAction.KeyAliasVO alias(String id) {
        return (KeyStoreAction.KeyAliasVO) run(new KeyStoreAction(), "get_alias", "id", id).get("response_data");
    }

    @Test
    public void keyStoreAddAliasesRenamePasswordRemove() throws Exception {
        File jks = new File(work, "two.jks");
        for (String a : new String[] { "one", "two" }) {
            // keytool from the running JDK adds two EC key pairs, one and two, to one JKS file
            // with a single password; its output is discarded, and a non-zero exit fails the test.
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
                    jks.getPath(), "-storetype", "JKS", "-storepass", "secret", "-keypass", "secret", "-alias", a,
                    "-dname", "CN=" + a, "-keyalg", "EC").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            assertEquals(0, p.waitFor());
        }
        // The copy is named 42_two.jks in the keystore path; 42 is passed again as
        // currentTimeValue when adding, and the list later reports only two.jks.
        File saved = new File(TestClientRT.getKeyStorePath(), "42_two.jks");
        saved.getParentFile().mkdirs();
        Files.copy(jks.toPath(), saved.toPath());
        run(new KeyStoreAction(), "edit", "ks_edit_mode", "false", "currentTimeValue", "42", "ks_name", "mine",
                "ks_filename", saved.getPath(), "ks_password", "secret");
        assertEquals(new HashSet<String>(Arrays.asList("one", "two")), new HashSet<String>(alias("42").getAlias()));

        // The rename sends no password and is expected to keep the file name.
        run(new KeyStoreAction(), "edit", "ks_edit_mode", "true", "ks_id", "42", "ks_name", "renamed");
        Security.KeyStoreItem item = keystores(run(new KeyStoreAction(), "list")).get(0);
        assertEquals("renamed", item.getName());
        assertEquals("two.jks", item.getKeyStore());

        // ks_password_changed makes the wrong password stick, so reading the aliases afterwards is
        // expected to fail with an error description and no aliases.
        run(new KeyStoreAction(), "edit", "ks_edit_mode", "true", "ks_id", "42", "ks_name", "renamed",
                "ks_password", "wrong", "ks_password_changed", "true");
        KeyStoreAction.KeyAliasVO vo = alias("42");
        assertTrue(vo.getAlias().isEmpty());
        assertTrue(vo.getDesc().get(0).startsWith("Error " + UserMessages.format("error_while_reading_keystore_file")));

        // Removal is expected to delete the copied file and empty the list.
        run(new KeyStoreAction(), "remove", "id", "42");
        assertFalse(saved.exists());
        assertTrue(keystores(run(new KeyStoreAction(), "list")).isEmpty());
    }
}
