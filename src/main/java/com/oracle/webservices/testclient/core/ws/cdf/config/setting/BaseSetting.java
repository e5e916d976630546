/*
 * Loads and saves XML setting documents for the setting pages listed in the @Settings annotation
 * on BaseSetting. Each subclass names its file through its @Setting id and may override
 * getDefaultSetting. loadSetting reads the file, or uses the default when the file is absent, and
 * adds runtime work-dir flags. persistSetting strips those flags and writes the file back.
 */
package com.oracle.webservices.testclient.core.ws.cdf.config.setting;

import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;
import com.oracle.webservices.testclient.setting.TestClientWorkDirManager;
import com.oracle.webservices.testclient.ws.provider.ErrorMsgBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@Settings({
	General.class,
	Security.class,
	Proxy.class
})
public abstract class BaseSetting {
	// One JAXB context for the Setting document type, shared by every subclass. If it fails in the
	// static block, class initialisation fails.
	private static JAXBContext context = null;
	
	static {
		try {
			context = JAXBContext.newInstance(com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	// Runtime flags are set on every load, from the file or from the default, so callers always
	// see the current work-dir state.
	public com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting loadSetting() {
		File settingFile = getSettingFile();
		com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting setting = null;
		if(! settingFile.exists()) {
			setting = getDefaultSetting();
		}
		else {
			try {
				Unmarshaller unmarshaller = getJaxbContext().createUnmarshaller();
				setting = (com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting)unmarshaller.unmarshal(settingFile);
			}
			catch(JAXBException e) {
				// A malformed or unreadable file surfaces as an unchecked RuntimeException instead
				// of falling back to the default.
				throw new RuntimeException(e);
			}
		}
		
		setting.setWorkDirChangeable(TestClientWorkDirManager.getInstance().isWorkDirChangeable());
		setting.setWorkDirWritable(TestClientWorkDirManager.getInstance().isWorkDirWritable());
		return setting;
	}
	
	// The caller's object loses its work-dir flags as a side effect.
	public void persistSetting(com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting setting) {
		try{
			// work dir flags are runtime state and are not written to the file
			setting.setWorkDirChangeable(null);
			setting.setWorkDirWritable(null);
			JAXBContext context = getJaxbContext();
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			File f = getSettingFile();
			// Creates missing parent directories before marshalling, so a fresh config dir does
			// not make the first save fail.
			File parent = new File(f.getParent());
			if(!parent.exists()) {
				parent.mkdirs();
			}
			marshaller.marshal(setting, f);	
		}catch(Exception e){
			String message = null;
			TestClientWorkDirManager workDirManager = TestClientWorkDirManager.getInstance();
			// When the work dir is not writable, the user message says how to change it. It points
			// to the UI when the dir is changeable and to a system property otherwise. In other
			// cases it shows the raw exception message.
			if(!workDirManager.isWorkDirWritable()){
				if(workDirManager.isWorkDirChangeable()){
					message = UserMessages.format("error_msg_change_workdir");
				}else{
					message = UserMessages.format("error_msg_change_workdir_via_sysprop");
				}	
			}else{
				message = e.getMessage();
			}
			ErrorMsgBean emb = new ErrorMsgBean(UserMessages.format("error_save_configuration_failed"), message, "");
			WSTestRuntimeException wre = new WSTestRuntimeException(emb);
			throw wre;
		}	
	}
	
	protected JAXBContext getJaxbContext() {
		return context;
	}
	
	// Matches the id against the @Setting of each class in the @Settings list, in declared order.
	// For example, "security" returns Security.class, and an unknown id returns null.
	public static Class<? extends BaseSetting> getSettingClazzByID(String id) {
		Settings settingClazz = BaseSetting.class.getAnnotation(Settings.class);
		Class<? extends BaseSetting>[] settings = settingClazz.value();
		for(Class<? extends BaseSetting> setting : settings) {
			Setting sa = setting.getAnnotation(Setting.class);
			if(sa.id().equals(id)) return setting;
		}
		return null;
	}
	
	// Disabled pages are left out, so Proxy does not appear in the list.
	public static SettingTypes getSetingList() {
		Settings settingClazz = BaseSetting.class.getAnnotation(Settings.class);
		Class<? extends BaseSetting>[] settings = settingClazz.value();
		SettingTypes types = new SettingTypes();
		for(Class<? extends BaseSetting> setting : settings) {
			Setting sa = setting.getAnnotation(Setting.class);
			if(sa.enabled()) types.getSettingType().add(new SettingType(sa));
		}
		return types;
	}
	
	protected com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting getDefaultSetting() {
		return getEmptySetting();
	}
	
	protected com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting getEmptySetting() {
		// The id comes from the @Setting on the runtime subclass, so it fails on a subclass
		// without that annotation.
		String settingId = getClass().getAnnotation(Setting.class).id();
		com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting setting = new com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting(settingId);
		return setting;
	}
	
	protected File getSettingFile() {
		// The file name is the setting id inside the config directory, for example "general" for
		// General. Building the full default just to read its id means subclass default logic runs
		// on every file lookup.
		File settingFile = new File(TestClientRT.getConfigDir(), getDefaultSetting().getId());
		return settingFile;
	}
	
	public boolean isSettingFileExist() {
		return getSettingFile().exists();
	}
	
	// Overwrites any existing file with the subclass default.
	public void initSettingFile() {
		persistSetting(getDefaultSetting());
	}
	
	@XmlRootElement
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class SettingTypes {
		@XmlElement(required = true)
	    protected List<SettingType> settingType;

		public List<SettingType> getSettingType() {
			// Created lazily so that both JAXB and callers can add to it when nothing was set.
			if(settingType == null) settingType = new ArrayList<SettingType>();
			return settingType;
		}	
	}
	
	@XmlType
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class SettingType {
	    protected String id;
	    protected String label;
	    protected boolean focused;
	    protected String desc;
	    
	    public SettingType() {}
	    
	    public SettingType(String id, String label, boolean focused, String desc) {
			super();
			this.id = id;
			this.label = label;
			this.focused = focused;
			this.desc = desc;
		}
	    
	    // label and desc of @Setting are message keys
	    public SettingType(Setting s) {
	    	this(s.id(), UserMessages.format(s.label()), s.focused(), UserMessages.format(s.desc()));
	    }
	}
}
