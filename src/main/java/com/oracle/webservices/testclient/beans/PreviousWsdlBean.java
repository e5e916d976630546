/*
 * Holds a previously used WSDL entry (service name, WSDL URL and proxy flag) and converts it to
 * and from a pipe-delimited string "service|url|useProxy". Equality and hashing use those three
 * fields only, ignoring cachedKeyName.
 */
package com.oracle.webservices.testclient.beans;

public class PreviousWsdlBean {
    private String cachedKeyName = null;
    private String service       = null;
    private String wsdlUrl       = null;
    private boolean useProxy = false;

    public PreviousWsdlBean(String value) {
        // The pipe is escaped because split takes a regex. At least two fields are needed or
        // parts[1] throws; "Svc|u|true" gives service "Svc", url "u" and proxy true.
        String[] parts = value.split("\\|");
        service = parts[0];
        wsdlUrl = parts[1];
        if (parts.length == 3) {
            // Boolean.valueOf(String) is true only for "true", ignoring case; any other text gives
            // false.
            useProxy = Boolean.valueOf(parts[2]);
        } else {
            useProxy = false;
        }
    }

    public PreviousWsdlBean(String serviceName, String wsdl, boolean _useProxy) {
        service = serviceName;
        wsdlUrl = wsdl;
        useProxy = _useProxy;
    }

    @Override
    public String toString() {
        // The flag is always written, so the output splits back into three parts in the string
        // constructor.
        return service + "|" + wsdlUrl + "|" + useProxy;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getWsdlUrl() {
        return wsdlUrl;
    }

    public void setWsdlUrl(String wsdlUrl) {
        this.wsdlUrl = wsdlUrl;
    }

    public String getCachedKeyName() {
        return cachedKeyName;
    }

    public void setCachedKeyName(String cachedKeyName) {
        this.cachedKeyName = cachedKeyName;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public boolean equals(Object otherObj) {
        if (!(otherObj instanceof PreviousWsdlBean)) {
            return false;
        }

        PreviousWsdlBean other = (PreviousWsdlBean) otherObj;

        // Dereferences wsdlUrl and service directly, so both must be non-null, as hashCode also
        // requires.
        return (wsdlUrl.equals(other.wsdlUrl)) && (service.equals(other.service)) && (useProxy == other.useProxy);
    }

    public int hashCode() {
        return wsdlUrl.hashCode() + service.hashCode() + Boolean.valueOf(useProxy).hashCode();
    }

}
