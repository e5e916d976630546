/*
 * Request-scoped action handlers. Controller calls these public no-argument methods by name, and
 * each returns a Forward key, or null after setting the response status itself. begin is the main
 * entry. It sets page-control flags as request attributes, then chooses between the WSDL selection
 * page, the general settings page, and WSDL loading. Loading decodes the wsdlUrl parameter,
 * resolving relative values against this server's base URL. A failure is mapped to the
 * parse-failed page.
 */
package com.oracle.webservices.testclient.web;

import com.oracle.webservices.testclient.beans.ConnectionConfigBean;
import com.oracle.webservices.testclient.core.util.TestPageProxy;
import com.oracle.webservices.testclient.core.util.TestPageUtil;
import com.oracle.webservices.testclient.core.util.UrlPathEncoder;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.wsdlparser.WsdlParseFailedException;
import com.oracle.webservices.testclient.exception.NoWsdlException;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.webservices.ImplType;

public class Processor {

    /**
     * Both fields are bound once per request by the two-argument constructor.
     */
    private HttpServletRequest request = null;
    private HttpServletResponse response = null;

    /**
     * Leaves request and response null. Action methods read them, so they need the two-argument
     * constructor.
     */
    public Processor() {

    }

    public Processor(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public Forward test() {
        return new Forward(Constants.FORWARD_TEST);
    }

    public Forward config() {     
        // In production mode the settings page is refused with HTTP 503, and null is returned so
        // Controller dispatches nothing.
        if(RequestUtil.isProductionMode()) {
             response.setStatus(javax.servlet.http.HttpServletResponse.SC_SERVICE_UNAVAILABLE);
             return null;
        }       
        String defaultType = request.getParameter("default");
        // Missing values become "", so the page always receives a non-null attribute.
        if(defaultType == null) defaultType = "";
        request.setAttribute("default", defaultType);
        return new Forward(Constants.FORWARD_TESTPAGE_SETTING);
    }
   
    public Forward history() {
        // Same production-mode refusal as config().
        if(RequestUtil.isProductionMode()) {
             response.setStatus(javax.servlet.http.HttpServletResponse.SC_SERVICE_UNAVAILABLE);
             return null;
        }
          
        String invoke_id = request.getParameter(Constants.INPUT_DATA_WS_INVOKE_ID);
        if(invoke_id == null) invoke_id = "";
        request.setAttribute(Constants.INPUT_DATA_WS_INVOKE_ID, invoke_id);
        return new Forward(Constants.FORWARD_HISTORY);
    }

    public Forward logout() {
        // getSession(false) avoids creating a session only to invalidate it.
        HttpSession session = request.getSession(false);
        if (session != null)
            session.invalidate();
        return new Forward(Constants.FORWARD_LOGIN);
    }

    public Forward login() {
        return new Forward(Constants.FORWARD_LOGIN);
    }

    public Forward relogin() {
        return new Forward(Constants.FORWARD_RELOGIN);
    }

    public Forward begin() {
        // flags for showing or hiding page controls
        if (request.getUserPrincipal() != null) {
            request.setAttribute("show_log_out", "true");
        } else {
            request.setAttribute("show_log_out", "false");
        }
        // isRequstedByAdmin returns the development-mode flag, so settings show only outside
        // production mode.
        if (RequestUtil.isRequstedByAdmin(request)) {
            request.setAttribute("show_setting", "true");
        } else {
            request.setAttribute("show_setting", "false");
        }

        String clearWsdl = request.getParameter("clearWsdl");

        String importId = request.getParameter("import_id");
        if(importId == null) importId = "";
        request.setAttribute("import_id", importId);
        
        // The proxy option is offered only for WSEE implementations outside production mode.
        if (TestPageUtil.getTestPageProvider().getWsImplType() == ImplType.WSEE && !RequestUtil.isProductionMode()) {
            request.setAttribute("enable_proxy_option", "true");
        }else{
            request.setAttribute("enable_proxy_option", "false");
        }

        // A non-blank clearWsdl is checked before wsdlUrl, so it returns to WSDL selection even
        // when a URL is present.
        if ((clearWsdl != null) && clearWsdl.trim().length() > 0)
            return new Forward(Constants.FORWARD_NO_WSDL);
        String wsdlUrlEncoded = request.getParameter(Constants.HTTP_PARAMETER_WSDL_URL);
        if (wsdlUrlEncoded == null)
            return new Forward(Constants.FORWARD_NO_WSDL);
            
        String useProxy = request.getParameter(Constants.INPUT_DATA_WS_USE_PROXY);
        // Normalisation trace: "TRUE" stays "TRUE", "yes" becomes "false", and any value becomes
        // "false" in production mode.
        if(useProxy == null || RequestUtil.isProductionMode() || !(useProxy.equalsIgnoreCase("true") || useProxy.equalsIgnoreCase("false"))) useProxy = "false";    
        request.setAttribute(Constants.INPUT_DATA_WS_USE_PROXY, useProxy);
        
        // Proxy use needs valid global proxy settings. Otherwise the user is sent to the general
        // settings page.
        if(useProxy.equalsIgnoreCase("true")){
            TestPageProxy tpp = TestPageProxy.getInstance();
            if( !tpp.isValid()){
                return new Forward(Constants.FORWARD_GENERAL_SETTING);
            }
            // The connection config bean is keyed by the still-encoded WSDL URL. With the proxy
            // on, a bean is created if missing.
            ConnectionConfigBean ccb = ConnectionConfigHelper.getOrCreateConnectionConfigBean(wsdlUrlEncoded, request);
            ccb.setUseProxy(true);    	           
        }else{
            // With the proxy off, only an existing bean is updated, and none is created.
            ConnectionConfigBean ccb = ConnectionConfigHelper.getStoredConnectionConfigBean(wsdlUrlEncoded,request);
            if(ccb != null) ccb.setUseProxy(false);
        }  
        
        return refreshWSDLWithOutException();
    }

    private Forward refreshWSDLWithOutException() {
        // Maps refreshWsdl's checked exceptions to forward keys. Success shows the service page.
        try {
            refreshWsdl();
        } catch (NoWsdlException e) {
            return new Forward(Constants.FORWARD_NO_WSDL);
        } catch (WsdlParseFailedException e) {
            return new Forward(Constants.FORWARD_WSDLPARSEFAILED);
        }
        return new Forward(Constants.FORWARD_SHOW_WS);

    }

    private void refreshWsdl() throws WsdlParseFailedException, NoWsdlException {
        String wsdlUrl = null;
        String wsdlUrlEncoded = request.getParameter(Constants.HTTP_PARAMETER_WSDL_URL); //wsdlUrl
        try {
            try {

                // UrlPathEncoder turns the encoded parameter into the display URL. A null
                // parameter fails here and reaches the outer catch.
                wsdlUrl = (new UrlPathEncoder(wsdlUrlEncoded)).asString();
            } catch (MalformedURLException e) {
                // relative URL: prefix with this server's base URL
                wsdlUrlEncoded = getBaseUrl(request) + wsdlUrlEncoded;
                wsdlUrl = (new UrlPathEncoder(wsdlUrlEncoded)).asString();
            }
            request.setAttribute(Constants.HTTP_PARAMETER_WSDL_URL, wsdlUrl);

        } catch (Exception e) {
            try {
                // Any failure, including one from the second decode, falls back to plain UTF-8
                // decoding so the page can still show the URL. If that also fails, wsdlUrl may
                // stay null.
                wsdlUrl = URLDecoder.decode(wsdlUrlEncoded, "UTF-8");
            } catch (Exception ex) {
                // ignore
            }
            request.setAttribute(Constants.HTTP_PARAMETER_WSDL_URL, wsdlUrl);
            // The cause is exposed as "error" for the parse-failed page.
            request.setAttribute("error", e);
            throw new WsdlParseFailedException(e);
        }
    }
    
    private Forward getRedirectForward(int httpsPort){
        try {
            String requestUrlStr = request.getRequestURL().toString();
            URL requestUrl = new URL(requestUrlStr);
            URL redirect = new URL("https", requestUrl.getHost(),
                                   httpsPort, requestUrl.getFile());
            Exception pingFailure = pingRedirect(redirect);
            if (pingFailure == null) {
                URI redirectURI = redirect.toURI();
                return new Forward(redirectURI.toString(), true);
            } else {
                Exception e =
                    new Exception(UserMessages.format("No.https.Redirect",
                                                      redirect.toString(),
                                                      pingFailure));
                request.setAttribute("error", e);
                return new Forward(Constants.FORWARD_NO_WSDL);
            }
        } catch (java.net.URISyntaxException urise) {
            // Both URL exceptions are rethrown unchecked with a localized internal-error message.
            throw new RuntimeException(UserMessages.format("internal_error"),
                                       urise);
        } catch (java.net.MalformedURLException murle) {
            throw new RuntimeException(UserMessages.format("internal_error"),
                                       murle);
        }
    }
    
    /**
     * Returns the IOException instead of throwing it, so the caller can include it in the user
     * message. null means the connection opened.
     */
    private Exception pingRedirect(URL redirect) {
        try {
            URLConnection con = redirect.openConnection();
            con.connect();
            return null;
        } catch (java.io.IOException ioe) {
            return ioe;
        }
    }

    protected String getBaseUrl(HttpServletRequest request) {
        StringBuffer sb = new StringBuffer();
        sb.append(request.getScheme());
        sb.append("://");
        sb.append(request.getServerName());
        sb.append(":");
        sb.append(request.getServerPort());
        return sb.toString();
    }
}
