package com.oracle.webservices.testclient.ws.provider;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An error as the page shows it: a title, its description and a hint on what to do.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorMsgBean {
    protected String title;
    protected String desc;
    protected String hint;

    public ErrorMsgBean() {
    }

    public ErrorMsgBean(String title, String desc) {
        this(title, desc, null);
    }

    public ErrorMsgBean(String title, String desc, String hint) {
        this.title = title;
        this.desc = desc;
        this.hint = hint;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHint() {
        return hint;
    }
}
