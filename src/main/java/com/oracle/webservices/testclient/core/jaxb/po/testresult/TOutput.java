package com.oracle.webservices.testclient.core.jaxb.po.testresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One output entry in a result. type and desc come first, followed by zero or more message
 * elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tOutput", propOrder = { "type", "desc", "message" })
public class TOutput {

    // type and desc are required in schema terms, but the setters accept null and nothing here
    // checks them.
    @XmlElement(required = true)
    protected String type;
    @XmlElement(required = true)
    protected String desc;
    protected List<TMessage> message;

    public TOutput() {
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

    /**
     * Gets the value of the message property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the message property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getMessage().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TMessage }
     */
    public List<TMessage> getMessage() {
        // Created lazily, so the getter never returns null. An empty list writes no message
        // elements.
        if (message == null) {
            message = new ArrayList<>();
        }
        return message;
    }

}
