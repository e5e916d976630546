/*
 * Serves settings metadata. "list" returns the registered setting types. "options" loads a setting
 * by id and replaces each options object marked CommonUI with a CommonUIOptions. That object holds
 * one TParameter per annotated field, with its name, type, label, description, current value as
 * default, and choices. Parameter names use the "<category>.<field>" form that
 * SaveSettingOptionsAction reads back.
 */
package com.oracle.webservices.testclient.ws.action;

import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TParameter;
import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TValuePair;
import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.BaseConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.BaseSetting;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.CommonUIOptions;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Options;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Section;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.ws.WebServiceException;

public class SettingAction extends AbstractAction {

	@Override
	public ActionData execute(ActionData actionData) {
		KeyValuesMap<String, String> queryParams = (KeyValuesMap<String, String>) actionData
				.get("request_query_data");
		String pathParam = (String) actionData.get("request_path_param");
		String settingID = (String) actionData.get("request_setting_id");
		if ("list".equals(pathParam)) {
			BaseSetting.SettingTypes settingTypes = BaseSetting.getSetingList();
			actionData.put("response_data", settingTypes);
		} else if (pathParam != null && "options".equals(pathParam)) {
			try {
				Class<? extends BaseSetting> clazz = BaseSetting.getSettingClazzByID(settingID);
				// The IllegalArgumentException is caught just below and reaches the caller wrapped
				// in a RuntimeException.
				if (clazz == null) {
					throw new IllegalArgumentException(UserMessages.format("invalid_setting_id") + settingID);
				}
				BaseSetting bs = clazz.newInstance();
				Setting setting = bs.loadSetting();
				convertOptionsUsingCommonUI(setting);
				actionData.put("response_data", setting);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			throw new RuntimeException(UserMessages.format("error_unsupported_pathParam") + pathParam);
		}
		return actionData;
	}

	/**
	 * Replaces options in place on the loaded setting only; nothing is persisted here.
	 */
	void convertOptionsUsingCommonUI(Setting setting) {
		List<Section> sections = setting.getSection();
		for (Section s : sections) {
			Options options = s.getOptions();
			if (options.getClass().isAnnotationPresent(Options.CommonUI.class)) {
				options = convertOptions(options);
				options.setOptionType("common");
				s.setOptions(options);
			}
		}
	}

	private Options convertOptions(Options ops) {
		CommonUIOptions options = new CommonUIOptions();
		Class<? extends Options> opsClazz = ops.getClass();
		int p = -1;
		if (opsClazz.getName().indexOf("$") > -1) {
			p = opsClazz.getName().lastIndexOf("$");
		} else {
			p = opsClazz.getName().lastIndexOf(".");
		}
		// The same class-name rule as the save action: "pkg.General$BasicConfigOptions" gives
		// "BasicConfigOptions".
		String category = opsClazz.getName().substring(p + 1);
		for (Field f : opsClazz.getDeclaredFields()) {
			if (f.isAnnotationPresent(BaseConfig.Type.class)) {
				TParameter uiParameter = new TParameter();
				BaseConfig.Type type = f.getAnnotation(BaseConfig.Type.class);
				setBasicUIInfo(category, f, uiParameter, type);
				setDefaultValue(ops, f, uiParameter);
				handleOptions(f, uiParameter, type);

				// The customizer runs after the basic info, default and choices are filled, so it
				// sees and can change them; any failure becomes a WebServiceException.
				if (type.customizer() != null) {
					try {
						type.customizer().newInstance().customize(f, uiParameter, category);
					} catch (Exception e) {
						throw new WebServiceException(UserMessages.format("internal_error_down"), e);
					}
				}
				options.getParameter().add(uiParameter);
			}
		}
		return options;
	}

	private void setBasicUIInfo(String category, Field f, TParameter tp, BaseConfig.Type type) {
		tp.setName(category + "." + f.getName());
		tp.setType(type.value());
		String labelKey = "setting." + category + "." + f.getName();
		tp.setLabel(UserMessages.format(labelKey));
		// The hint carries the same text as the type.
		tp.setHint(type.value());
		String descKey = labelKey + ".desc";
		// A description is set only when its message key exists.
		if (UserMessages.containsKey(descKey)) {
			tp.setDesc(UserMessages.format(descKey));
		}
	}

	/**
	 * Each choice string in the annotation becomes a value pair named after the field; no choices
	 * add nothing.
	 */
	private void handleOptions(Field f, TParameter tp, BaseConfig.Type type) {
		List<TValuePair> tvplist = new ArrayList<TValuePair>();
		String[] options = type.options();
		for (int i = 0; i < options.length; i++) {
			TValuePair tvp = new TValuePair();
			tvp.setName(f.getName());
			tvp.setValue(options[i]);
			tvplist.add(tvp);
		}
		tp.getValuePair().addAll(tvplist);
	}

	private void setDefaultValue(Options ops, Field f, TParameter tp) {
		try {

			f.setAccessible(true);

			Object obj = f.get(ops);

			// The value loaded from the setting becomes the default, and null becomes "".
			String defVal = (obj == null ? "" : obj.toString());

			tp.setDefaultValue(defVal);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
