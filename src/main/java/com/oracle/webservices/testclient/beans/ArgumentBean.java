package com.oracle.webservices.testclient.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One input field of an operation: its form name (nested names joined with "_"), its type and its
 * sample value. A complex argument holds its children in getComplexArgs.
 */
public class ArgumentBean {
    private String name;
    private String type;
    private String value;
    private List<ArgumentBean> complexArgs = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The bean's own list, created on first use, so children added to it stay with the bean.
     */
    public List<ArgumentBean> getComplexArgs() {
        if (complexArgs == null) {
            complexArgs = new ArrayList<ArgumentBean>();
        }
        return complexArgs;
    }
}
