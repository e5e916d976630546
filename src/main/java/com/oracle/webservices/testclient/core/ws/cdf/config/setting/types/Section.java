package com.oracle.webservices.testclient.core.ws.cdf.config.setting.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A keyed group of options inside a setting. The options element carries xsi:type naming its
 * concrete class (basicConfigOptions, securityOptions, commonUIOptions).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "section")
public class Section {
    @XmlAttribute(required = true)
    protected String key;
    protected Options options;

    public Section() {
    }

    public Section(String key, Options options) {
        this.key = key;
        this.options = options;
    }

    public String getKey() {
        return key;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }
}
