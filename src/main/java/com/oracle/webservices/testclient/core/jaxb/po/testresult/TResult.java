package com.oracle.webservices.testclient.core.jaxb.po.testresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder places desc after the messages list, so the optional desc comes last in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tResult", propOrder = { "id", "type", "messages", "desc" })
public class TResult {

    @XmlElement(required = true)
    protected String id;

    @XmlElement(required = true)
    protected String type;

    // Each entry is a TOutput, which carries its own message list. There is no setter for
    // messages.
    protected List<TOutput> messages;

    // Optional. A null value leaves desc out of the output.
    protected String desc;

    public TResult() {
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
     * Gets the value of the messages property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the messages property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getMessages().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TOutput }
     */
    public List<TOutput> getMessages() {
        // Created lazily so callers never see null. An empty list writes no messages elements.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages;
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
