/*
 * Defines the "general" setting page, which is the focused one in the list. Its default document
 * has one basic-config section. That section holds the absolute path of the current test-client
 * work dir plus empty proxy fields. Loading and saving are inherited from BaseSetting;
 * persistSetting only delegates.
 */
package com.oracle.webservices.testclient.core.ws.cdf.config.setting;

import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.BaseConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Options;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Section;
import com.oracle.webservices.testclient.setting.TestClientWorkDirManager;

import java.io.File;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@Setting(id="general", label="general", focused=true, desc="general_desc")
public class General extends BaseSetting {
	public final static String SECTION_KEY_BASIC_CONFIG = "basic_config_sec";
    
	@Override
	protected com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting getDefaultSetting() {
		com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting setting = getEmptySetting();
		
		BasicConfigOptions basicOptions = new BasicConfigOptions();
		basicOptions.setWorkDir(new File(TestClientWorkDirManager.getInstance().getTestClientWorkDir()).getAbsolutePath());
		
		Section section = new Section(SECTION_KEY_BASIC_CONFIG, basicOptions);
		setting.getSection().add(section);
		
		return setting;
	}
	
	@Override
	public void persistSetting(com.oracle.webservices.testclient.core.ws.cdf.config.setting.types.Setting setting) {
		super.persistSetting(setting);
	}
	
	@XmlRootElement
	@XmlType
	@Options.CommonUI
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class BasicConfigOptions extends Options {
		@BaseConfig.Type("text")
		protected String workDir = "";
		
		@BaseConfig.Type("text")
		protected String proxyHost = "";
		@BaseConfig.Type("text")
		protected Integer proxyPort = 80;
		public BasicConfigOptions() {;}
		
		public String getWorkDir() {
			return workDir;
		}
		
		public void setWorkDir(String workDir) {
			this.workDir = workDir;
		}
		
		public String getProxyHost() {
			return proxyHost;
		}
		
		public void setProxyHost(String proxyHost) {
			this.proxyHost = proxyHost;
		}
		
		public Integer getProxyPort() {
			return proxyPort;
		}
		
		public void setProxyPort(Integer proxyPort) {
			this.proxyPort = proxyPort;
		}
	}
}
