/*
 * Saves a settings form. "setting_id" picks a BaseSetting class, which is instantiated and loaded.
 * Form values are then copied by reflection into every options object marked CommonUI. The order
 * is fixed: the new work directory is checked before persisting, so an unwritable one stops the
 * save, and the switch to it happens only after the setting is stored. A missing or unknown id
 * skips all of this and still answers "ok".
 */
package com.oracle.webservices.testclient.ws.action;

import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.BaseConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.BaseSetting;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.General;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Options;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Section;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;
import com.oracle.webservices.testclient.setting.TestClientWorkDirManager;
import com.oracle.webservices.testclient.ws.provider.ErrorMsgBean;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

public class SaveSettingOptionsAction extends AbstractAction {

  /**
   * Field name whose form value is applied only while the work directory may be changed.
   */
  private static final String WORKDIR = "workDir";
  
  @Override
  public ActionData execute(ActionData actionData) {
    KeyValuesMap<String, String> formParams = (KeyValuesMap<String, String>) actionData.get("request_form_data");
    String settingId = formParams.getFirstValue("setting_id");
    if (settingId != null && BaseSetting.getSettingClazzByID(settingId) != null) {
          try {
              BaseSetting bs = BaseSetting.getSettingClazzByID(settingId).newInstance();
              Setting setting = bs.loadSetting();
              saveOptionsIntoSetting(formParams, setting);
              preSavingChange(setting, formParams);
              bs.persistSetting(setting);
              postSavingChange(setting, formParams);
          } catch (RuntimeException e) {
            throw e;
          } catch (Exception e) {
              throw new RuntimeException(e);
          }
    }
    actionData.put("response_data", new Result("ok", "Save successfully"));
    return actionData;
  }

  private void saveOptionsIntoSetting(KeyValuesMap<String, String> formParams, Setting setting) {

      List<Section> sections = setting.getSection();
      for (Section s : sections) {
          Options options = s.getOptions();
          // Sections whose options class lacks CommonUI keep their loaded values.
          if (options.getClass().isAnnotationPresent(Options.CommonUI.class)) {
              saveOptionValues(formParams, options);
          }
      }
  }

  /**
   * The category is the class's simple part: "pkg.General$BasicConfigOptions" gives
   * "BasicConfigOptions" and "pkg.Foo" gives "Foo". The form key for a field is
   * "<category>.<field>", for example "BasicConfigOptions.workDir". Only fields declared on the
   * class itself are read, not inherited ones.
   */
  private void saveOptionValues(KeyValuesMap<String, String> formParams, Options options) {
      Class<? extends Options> opsClazz = options.getClass();
      int p = -1;
      if (opsClazz.getName().indexOf("$") > -1) {
          p = opsClazz.getName().lastIndexOf("$");
      } else {
          p = opsClazz.getName().lastIndexOf(".");
      }
      String category = opsClazz.getName().substring(p + 1);
      for (Field f : opsClazz.getDeclaredFields()) {
          if (f.isAnnotationPresent(BaseConfig.Type.class)) {
              String name = category + "." + f.getName();
              // workDir is taken from the form only while the work directory is changeable.
              if (!WORKDIR.equals(f.getName()) || TestClientWorkDirManager.getInstance().isWorkDirChangeable()) {
                  String value = formParams.getFirstValue(name);
                  // A field with no form value keeps what was loaded.
                  if (value != null) {
                      try {
                          saveValue(f, options, value);
                      } catch (Exception e) {
                          // The label key is the same one the settings page uses, so the error
                          // names the option as the user saw it.
                          String labelKey = "setting." + category + "." + f.getName();
                          String label = UserMessages.format(labelKey);
                          throw new RuntimeException(UserMessages.format("error_while_save_setting_option", label), e);
                      }
                  }
              }
          }
      }
  }



  /**
   * A String field is set directly. Any other field type must itself declare a static
   * valueOf(String): Boolean.valueOf("true") gives true, while Integer.valueOf("x") throws, and
   * the caller wraps that error.
   */
  private void saveValue(Field f, Object ops, Object value) throws Exception {
      if (f.getType() != String.class) {
          Class<?> clazz = f.getType();
          Method m = clazz.getDeclaredMethod("valueOf", String.class);
          m.setAccessible(true);
          value = m.invoke(null, value);
      }
      f.setAccessible(true);
      f.set(ops, value);
  }

  /**
   * Only a directory that differs from the current one, compared by canonical file, must be
   * writable. Otherwise the exception is thrown before persistSetting runs, so nothing is saved.
   */
  private void preSavingChange(Setting setting, KeyValuesMap<String, String> formParams) throws IOException {
      General.BasicConfigOptions ops = getBasicConfigOptions(setting);
          if (ops != null) {
              TestClientWorkDirManager m = TestClientWorkDirManager.getInstance();
              if (!new File(m.getTestClientWorkDir()).getCanonicalFile().equals(new File(ops.getWorkDir()).getCanonicalFile()) && !TestClientWorkDirManager.isDirWritable(ops.getWorkDir())) {
                    String message = UserMessages.format("error_msg_change_workdir_not_writable",ops.getWorkDir());
                    ErrorMsgBean emb = new ErrorMsgBean(UserMessages.format("error_save_configuration_failed"), message, "");
                    WSTestRuntimeException wre =new WSTestRuntimeException(emb);
                  throw wre;
              }
          }
  }
  /**
   * Runs after persisting and switches the work directory only when its canonical file differs
   * from the current one.
   */
  private void postSavingChange(Setting setting, KeyValuesMap<String, String> formParams) throws IOException {
      General.BasicConfigOptions ops = getBasicConfigOptions(setting);
          if (ops != null) {
              TestClientWorkDirManager m = TestClientWorkDirManager.getInstance();
              if (!new File(m.getTestClientWorkDir()).getCanonicalFile().equals(new File(ops.getWorkDir()).getCanonicalFile())) {
                  m.changeWorkDir(ops.getWorkDir());
              }
          }
  }
  /**
   * Returns null for settings without "basic_config_sec", so the work-directory steps are skipped;
   * the cast assumes that section holds BasicConfigOptions.
   */
  private General.BasicConfigOptions getBasicConfigOptions(Setting setting) {
    if (setting.getSection("basic_config_sec") != null) {
        return (General.BasicConfigOptions) setting.getSection("basic_config_sec").getOptions();
    }
    return null;
  }
        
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
}
