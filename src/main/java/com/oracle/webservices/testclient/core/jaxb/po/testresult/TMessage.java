package com.oracle.webservices.testclient.core.jaxb.po.testresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One message of a result: its id, its text (one content element per part, escaped as XML text),
 * the content type it belongs to and a description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tMessage", propOrder = { "id", "content", "type", "desc" })
public class TMessage {

    @XmlElement(required = true)
    protected String id;

    protected List<String> content;

    protected String type;

    protected String desc;

    public TMessage() {
    }

    /**
     * Gets the value of the id property.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the content property, the live list (there is no setter).
     */
    public List<String> getContent() {
        if (content == null) {
            content = new ArrayList<>();
        }
        return content;
    }

    /**
     * Gets the value of the type property.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the desc property.
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Sets the value of the desc property.
     */
    public void setDesc(String value) {
        this.desc = value;
    }

}
