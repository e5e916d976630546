package com.oracle.webservices.testclient.core.ws.cdf.config.setting.types;

import com.oracle.webservices.testclient.core.ws.cdf.config.setting.General;
import com.oracle.webservices.testclient.core.ws.cdf.config.setting.Security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * The options of a section. The subclasses are listed here so that the JAXB context built from
 * Setting alone can read and write each of them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "options")
@XmlSeeAlso({ General.BasicConfigOptions.class, Security.SecurityOptions.class, CommonUIOptions.class })
public abstract class Options {
    /**
     * How the page renders the options; "common" for the generic parameter list.
     */
    @XmlAttribute
    protected String optionType;

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    /**
     * Marks options whose BaseConfig.Type fields are shown and saved through the generic UI.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface CommonUI {
    }
}
