/*
 * Defines the "security" setting page, which stores a list of keystore entries. Its default is one
 * "key_store_list" section holding an empty SecurityOptions. getKeyStoreSetting is a plain alias
 * for loadSetting, and saving is inherited from BaseSetting.
 */
package com.oracle.webservices.testclient.core.ws.cdf.config.setting;

import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Options;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Section;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@Setting(id="security", focused=false, label="security", desc="security_desc")
public class Security extends BaseSetting {
	public static final String SECTION_KEY_STORE_LIST = "key_store_list";
	
	@Override
	protected com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting getDefaultSetting() {
		com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting setting = getEmptySetting();
		
		Section section = new Section(SECTION_KEY_STORE_LIST, new SecurityOptions());
		setting.getSection().add(section);
		return setting;
	}
	
	public com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting getKeyStoreSetting() {
		return loadSetting(); 
	}
	
	@Override
	public void persistSetting(com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting setting) {
		super.persistSetting(setting);
	}
	
	@XmlRootElement
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType
	public static class SecurityOptions extends Options {
		protected String settingID = null;
				
		/**
		 * Filled by JAXB or through the lazy getter, which never returns null.
		 */
		protected List<KeyStoreItem> keyStoreItem;

		public List<KeyStoreItem> getKeyStoreItem() {
			if(keyStoreItem == null) keyStoreItem = new ArrayList<Security.KeyStoreItem>();
			return keyStoreItem;
		}	
	}
	
	@XmlType
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class KeyStoreItem {
	    protected String id;
	    protected String name;
	    protected String keyStore;
	    protected String password;

		public String getId() {
			return id;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getKeyStore() {
			return keyStore;
		}
		
		public void setKeyStore(String keyStore) {
			this.keyStore = keyStore;
		}
		
		public String getPassword() {
			return password;
		}
		
		public void setPassword(String password) {
			this.password = password;
		}
		
	    public KeyStoreItem() {}
		
		public KeyStoreItem(String id, String name, String keyStore, String password) {
			super();
			this.id = id;
			this.name = name;
			this.keyStore = keyStore;
			this.password = password;
		}
	}
}
