package com.oracle.webservices.testclient.core.ws.cdf.config.setting.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One setting as stored in its file and sent to the page: the id, the work directory flags
 * (runtime state, left out when null) and the sections of options.
 */
@XmlRootElement(name = "setting")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "setting", propOrder = { "workDirChangeable", "workDirWritable", "section" })
public class Setting {
    @XmlAttribute(required = true)
    protected String id;
    protected Boolean workDirChangeable;
    protected Boolean workDirWritable;
    protected List<Section> section;

    public Setting() {
    }

    public Setting(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<Section> getSection() {
        if (section == null) {
            section = new ArrayList<Section>();
        }
        return section;
    }

    /**
     * The first section with this key, or null when there is none.
     */
    public Section getSection(String key) {
        for (Section s : getSection()) {
            if (key.equals(s.getKey())) {
                return s;
            }
        }
        return null;
    }

    public Boolean getWorkDirChangeable() {
        return workDirChangeable;
    }

    public void setWorkDirChangeable(Boolean workDirChangeable) {
        this.workDirChangeable = workDirChangeable;
    }

    public Boolean getWorkDirWritable() {
        return workDirWritable;
    }

    public void setWorkDirWritable(Boolean workDirWritable) {
        this.workDirWritable = workDirWritable;
    }
}
