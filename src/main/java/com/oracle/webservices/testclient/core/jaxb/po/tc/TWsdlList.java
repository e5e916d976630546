package com.oracle.webservices.testclient.core.jaxb.po.tc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for TWsdlList complex content class.
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TWsdlList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Type" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="1"/>
 *         &lt;element name="Wsdl" type="{http://www.oracle.com/wls/tc_wsdllist}TWsdl" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TWsdlList", propOrder = { "type", "wsdl" })
public class TWsdlList {

    // The element is named "Type" with a capital T, while propOrder uses the field name "type".
    @XmlElement(name = "Type", required = true)
    protected String type;

    // Stays null until getWsdl is called or unmarshalling fills it. An empty list marshals as no
    // Wsdl elements.
    @XmlElement(name = "Wsdl")
    protected List<TWsdl> wsdl;

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the wsdl property.
     * <p/>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the wsdl property.
     * <p/>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getWsdl().add(newItem);
     * </pre>
     * 
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link TWsdl }
     * 
     * 
     */
    public List<TWsdl> getWsdl() {
        // Creating the list here means getWsdl never returns null, and additions go straight into
        // this object.
        if (wsdl == null) {
            wsdl = new ArrayList<TWsdl>();
        }
        return this.wsdl;
    }

}
