package com.oracle.webservices.testclient.ws.action;

import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.core.util.StringUtil;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.Security;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

public class KeyStoreAction extends AbstractAction {

    @Override
    public ActionData execute(ActionData actionData) {
        KeyValuesMap<String, String> queryParams = (KeyValuesMap<String, String>) actionData.get("request_query_data");
        KeyValuesMap<String, String> formParams = (KeyValuesMap<String, String>) actionData.get("request_form_data");
        String action = (String) actionData.get("request_action");
        Security security = new Security();
        Setting setting = security.loadSetting();
        // The options can be null when the section has none yet; the add branch creates them, and
        // the lookup helpers return null for a null options object.
        Security.SecurityOptions keyStoreOptions = (Security.SecurityOptions)setting.getSection("key_store_list").getOptions();
        if ("remove".equals(action)) {
            String ksId = (String) actionData.get("id");
            Security.KeyStoreItem keystore = getKeyStoreItem(keyStoreOptions, ksId);
            if (keystore != null) {
                String fileName = keystore.getKeyStore();
                // The file on disk carries the id as a prefix: id "k1" with stored file "a.jks"
                // resolves to "k1_a.jks".
                File f = new File(TestClientRT.getKeyStorePath(), ksId + "_" + fileName);
                if (TestClientRT.isVerbose()) {
                    Logger.debug("Delete keystore file: " + f.getAbsolutePath() + " => Exist: " + f.exists());
                }
                // The file is deleted only if it exists and resolves inside the keystore
                // directory, but the setting entry is removed and persisted either way.
                if (f.exists() && isInKeyStoreDir(f)) {
                    f.delete();
                }
                keyStoreOptions.getKeyStoreItem().remove(keystore);
                security.persistSetting(setting);
            }

            // An unknown id still gets the "ok" answer, because nothing is checked after the
            // lookup.
            Result r = new Result("ok", "success");
            actionData.put("response_data", r);

        }
        else if ("edit".equals(action)) {
            String editMode = formParams.getFirstValue("ks_edit_mode");
            String ksId = formParams.getFirstValue("ks_id");
            // A new entry posted without "ks_id" takes "currentTimeValue" as its id.
            if (ksId == null)
                ksId = formParams.getFirstValue("currentTimeValue");
            String ksName = formParams.getFirstValue("ks_name");
            String ksFilename = formParams.getFirstValue("ks_filename");
            String ksPassword = formParams.getFirstValue("ks_password");
            String ksPasswdChanged = formParams.getFirstValue("ks_password_changed");

            // "true" updates an existing entry and throws if the id is not found; any other value
            // adds a new entry.
            if ("true".equalsIgnoreCase(editMode)) {
                if (TestClientRT.isVerbose()) {
                    Logger.debug("Edit keystore setting. Id:" + ksId);
                }
                Security.KeyStoreItem keystore = getKeyStoreItem(keyStoreOptions, ksId);
                if (keystore == null) {
                    throw new RuntimeException(UserMessages.format("error_cannot_find_keystore_setting_with_Id") + ksId);
                }
                keystore.setName(ksName);
                // The password is replaced only when the form flags it as changed, so an edit that
                // leaves the password alone keeps the stored one.
                if (ksPassword != null && "true".equalsIgnoreCase(ksPasswdChanged)) {
                    keystore.setPassword(ksPassword);
                }
            }
            else {
                // Example of the add path: id "k1" with uploaded path "up/k1_a.jks" gives getName
                // "k1_a.jks", which is stored as "a.jks".
                if (TestClientRT.isVerbose()) {
                    Logger.debug("Add keystore setting. Id:" + ksId);
                }
                if (keyStoreOptions == null) {
                    keyStoreOptions = new Security.SecurityOptions();
                    setting.getSection("key_store_list").setOptions(keyStoreOptions);
                }
                // the stored file name drops the "<id>_" prefix of the uploaded file
                keyStoreOptions.getKeyStoreItem().add(new Security.KeyStoreItem(ksId, ksName
                        , (new File(ksFilename)).getName().replace(ksId + "_", ""), ksPassword));
            }
            // Add and edit both persist here and return the whole setting, so the client can
            // redraw the list.
            security.persistSetting(setting);
            actionData.put("response_data", setting);
        }
        else if ("list".equals(action)) {
            actionData.put("response_data", setting);
        }
        else if ("get_alias".equals(action)) {

            // The id comes from the action data, while the fallback password comes from the query
            // string.
            String ksId = (String) actionData.get("id");
            String addedKsPasswd = queryParams.getFirstValue("ks_password");
            Security.KeyStoreItem keystore = null;
            if (keyStoreOptions != null) {
                // This loop and getKeyStoreItem both stop at the first entry with a matching id.
                for (Security.KeyStoreItem ks : keyStoreOptions.getKeyStoreItem()) {
                    if (ks.getId().equals(ksId)) {
                        keystore = ks;
                        break;
                    }
                }
            }
            KeyAliasVO vo = new KeyAliasVO();
            // An unknown id yields a value object that holds only the id and a message, not an
            // exception.
            if (keystore == null) {
                vo.setKeyStoreId(ksId);
                vo.getDesc().add(UserMessages.format("error_msg_no_keystore_found_by_id") + " " + ksId);

            }
            else {
                vo.setKeyStoreId(ksId);
                vo.setKeyFileName(keystore.getKeyStore());
                String fileName = keystore.getId() + "_" + keystore.getKeyStore();
                String passwd = keystore.getPassword();
                // The stored password wins; the query password is used only when none is stored.
                if (StringUtil.isEmpty(passwd)) {
                    // When both passwords are empty a message is added, but reading the file is
                    // still attempted below; any failure there is reported through the catch.
                    if (StringUtil.isEmpty(addedKsPasswd)) {
                        vo.getDesc().add(UserMessages.format("error_msg_no_proper_keystore_passswd"));
                    }
                    else {
                        passwd = addedKsPasswd;
                    }
                }
                File ksFile = new File(TestClientRT.getKeyStorePath(), fileName);
                if (!ksFile.exists() || !isInKeyStoreDir(ksFile)) {
                    vo.getDesc().add(UserMessages.format("error_msg_keystore_file_not_found"));
                }
                else {
                    try {
                        List<String> alias = getAlias(ksFile, passwd);
                        // An empty keystore adds a message, and the alias list is still sent,
                        // empty.
                        if (alias.size() == 0) {
                            vo.getDesc().add(UserMessages.format("error_msg_no_key_aliases_defined"));
                        }
                        vo.getAlias().addAll(alias);
                    } catch (Exception ex) {
                        String msg = UserMessages.format("error_while_reading_keystore_file") + ex.getMessage();
                        Logger.fine(msg, ex);
                        vo.getDesc().add("Error " + msg);
                    }
                }
            }
            actionData.put("response_data", vo);
            
        }
        else {
            throw new RuntimeException(UserMessages.format("error_unexpected_action") + action);
        }
        return actionData;
    }

    /**
     * Loads the file as a "JKS" keystore and returns its aliases in the keystore's enumeration
     * order. The stream is closed before the aliases are read. A wrong password or a file in
     * another format makes load throw, and the exception goes to the caller.
     */
    protected List<String> getAlias(File ksFile, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(ksFile)) {
            ks.load(in, password.toCharArray());
        }
        Enumeration e = ks.aliases();
        List<String> aliases = new ArrayList<String>();
        while(e.hasMoreElements()){
            aliases.add(e.nextElement().toString());
        }
        return aliases;
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. Appending the separator stops
     * a sibling directory from matching: with base "/w/keys/", "/w/keys2/x" fails. An IOException
     * counts as outside.
     */
    private static boolean isInKeyStoreDir(File f) {
        try {
            String base = new File(TestClientRT.getKeyStorePath(), ".").getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the first entry whose id equals ksId, or null when there are no options or no match;
     * ksId must not be null.
     */
    private Security.KeyStoreItem getKeyStoreItem(Security.SecurityOptions options, String ksId) {
        if (options != null) {
            for (Security.KeyStoreItem keystore : options.getKeyStoreItem()) {
                if (ksId.equals(keystore.getId())) {
                    return keystore;
                }
            }
        }
        return null;
    }

    private Object getKeyStoreList() {
        Security security = new Security();
        Setting s = security.getKeyStoreSetting();
        return s;
    }

    /**
     * JAXB writes both fields directly. The remove branch fills them with "ok" and "success".
     */
    @XmlRootElement
    @XmlAccessorType(XmlAccessType.FIELD)
    static public class Result {
        protected String state = "";
        protected String desc = "";

        public Result() {
        }

        public Result(String state, String desc) {
            this.state = state;
            this.desc = desc;
        }
    }

    /**
     * JAXB value object for the get_alias answer. Its lists are created lazily by their getters,
     * so a list that is never touched stays null.
     */
    @XmlRootElement
    @XmlAccessorType(XmlAccessType.FIELD)
    static public class KeyAliasVO {

        protected String keyStoreId = null;
        protected String keyFileName = null;
        protected List<String> desc = null;
        protected List<String> alias = null;

        public String getKeyStoreId() {
            return keyStoreId;
        }

        public void setKeyStoreId(String keyStoreId) {
            this.keyStoreId = keyStoreId;
        }

        public String getKeyFileName() {
            return keyFileName;
        }

        public void setKeyFileName(String keyFileName) {
            this.keyFileName = keyFileName;
        }





        public List<String> getDesc() {
          if (desc == null) {
            desc = new ArrayList<String>();
          }
          return desc;
        }



        public List<String> getAlias() {
          if (alias == null) {
            alias = new ArrayList<String>();
          }
          return alias;
        }

    }

}
