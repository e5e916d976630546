package com.oracle.webservices.testclient.beans;

/**
 * One part of an operation's input message: its name and namespace as written in the SOAP body.
 */
public class ParameterBean {
    private String name;
    private String namespace;

    public ParameterBean(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }
}
