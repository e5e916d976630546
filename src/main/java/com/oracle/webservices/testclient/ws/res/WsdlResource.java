/*
 * Serves the WSDL endpoints: loading a WSDL's metadata, storing connection credentials, and a
 * history of opened WSDLs kept as browser cookies. getMetadata runs WsdlMetaDataAction on the
 * query and the request. When that action yields a TWsdlMetadata, it also sets a cookie whose name
 * comes from the WSDL URL's hash and whose value is the URL-encoded PreviousWsdlBean. The history
 * calls read those cookies back through readCookieBeans, and removal passes that list to
 * RemovePreviousWsdlAction and then expires the cookie of the bean it returns. Every cookie uses
 * the request's context path, so later requests to the same application send it back.
 */
package com.oracle.webservices.testclient.ws.res;

import com.oracle.webservices.testclient.beans.ConnectionConfigBean;
import com.oracle.webservices.testclient.beans.PreviousWsdlBean;
import com.oracle.webservices.testclient.core.jaxb.po.tc.TWsdl;
import com.oracle.webservices.testclient.core.jaxb.po.tc.TWsdlList;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TWsdlMetadata;
import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.wstest.WsdlMetaDataProducer;
import com.oracle.webservices.testclient.ws.action.AbstractAction;
import com.oracle.webservices.testclient.ws.action.ActionData;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHelper;
import com.oracle.webservices.testclient.ws.action.RemovePreviousWsdlAction;
import com.oracle.webservices.testclient.ws.util.RSDataHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * The WSDL calls: its metadata, credentials for it, and the WSDLs opened before, which are kept
 * in cookies, one per WSDL.
 */
@Path("wsdl")
@Produces(MediaType.APPLICATION_XML)
public class WsdlResource {
    /** Cookie names are this prefix plus a hash of the WSDL URL. */
    static final String COOKIE_PREFIX = "tc_wsdl_";
    /**
     * One year in seconds (365 * 24 * 3600 = 31,536,000), used as the history cookie's max-age.
     */
    private static final int COOKIE_MAX_AGE = 365 * 24 * 3600;

    /**
     * The response body is whatever the action left under RESPONSE_DATA, so an error bean is also
     * answered with status 200; only a real metadata result records a history cookie.
     */
    @GET
    @Path("metadata")
    public Response getMetadata(@Context UriInfo uriInfo, @Context HttpServletRequest request) {
        ActionData data = new ActionData();
        KeyValuesMap<String, String> query = RSDataHelper.getInstance().convertMultivaluedMap(uriInfo.getQueryParameters());
        data.put(ActionData.REQUEST_QUERY_DATA, query);
        data.put(ActionData.REQUEST_HTTP_REQUEST, request);
        Object result = new WsdlMetaDataAction().process(data).get(ActionData.RESPONSE_DATA);

        Response.ResponseBuilder rb = Response.ok(result);
        if (result instanceof TWsdlMetadata) {
            String wsdlUrl = query.getFirstValue("wsdlUrl");
            TWsdlMetadata md = (TWsdlMetadata) result;
            // A WSDL without services gets an empty service name, which toWsdlList later shows as
            // the bare URL.
            String service = md.getService().isEmpty() ? "" : md.getService().get(0).getName();
            ConnectionConfigBean ccb = ConnectionConfigHelper.getStoredConnectionConfigBean(wsdlUrl, request);
            // The proxy flag is on if the query asks for it or if the connection config stored for
            // this URL already had it; the null check covers a URL with nothing stored.
            boolean useProxy = "true".equalsIgnoreCase(query.getFirstValue("use_proxy")) || (ccb != null && ccb.isUseProxy());
            PreviousWsdlBean bean = new PreviousWsdlBean(service, wsdlUrl, useProxy);
            // Opening the same URL again gives the same cookie name, so the browser replaces the
            // entry instead of adding a second one; readCookieBeans URL-decodes the value back
            // into a bean.
            rb.cookie(new NewCookie(cookieName(wsdlUrl), encode(bean.toString()), cookiePath(request), null, null,
                    COOKIE_MAX_AGE, false));
        }
        return rb.build();
    }

    @POST
    @Path("credentials")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public void setCredentials(MultivaluedMap<String, String> form, @Context HttpServletRequest request) {
        // Converts the form to a KeyValuesMap and stores it against the request, where
        // ConnectionConfigHelper later looks it up by WSDL URL.
        ConnectionConfigHelper.store(RSDataHelper.getInstance().convertMultivaluedMap(form), request);
    }

    @GET
    @Path("previous")
    public TWsdlList getPreviousList(@Context HttpServletRequest request) {
        return toWsdlList(readCookieBeans(request));
    }

    /**
     * Drops the cookie of the WSDL named by the query's wsdlUrl and answers the list left.
     */
    @POST
    @Path("previous/remove")
    public Response removePrevious(@Context UriInfo uriInfo, @Context HttpServletRequest request) {
        // The list is read before the action runs so the action can choose the bean to remove from
        // it; the same list, minus that bean, is then answered.
        List<PreviousWsdlBean> beans = readCookieBeans(request);
        ActionData data = new ActionData();
        data.put(ActionData.REQUEST_QUERY_DATA, RSDataHelper.getInstance().convertMultivaluedMap(uriInfo.getQueryParameters()));
        data.put(ActionData.REQUEST_HTTP_REQUEST, request);
        data.put(ActionData.REQUEST_COOKIE_BEAN_LIST, beans);
        PreviousWsdlBean removed = (PreviousWsdlBean) new RemovePreviousWsdlAction().process(data).get(ActionData.RESPONSE_DATA);
        // Nothing matched: the list is answered unchanged and no cookie is touched.
        if (removed == null) {
            return Response.ok(toWsdlList(beans)).build();
        }
        // Uses the cookie name that readCookieBeans recorded on the bean; an empty value with the
        // same path and max-age 0 tells the browser to delete that cookie.
        beans.remove(removed);
        return Response.ok(toWsdlList(beans))
                .cookie(new NewCookie(removed.getCachedKeyName(), "", cookiePath(request), null, null, 0, false))
                .build();
    }

    private TWsdlList toWsdlList(List<PreviousWsdlBean> beans) {
        TWsdlList list = new TWsdlList();
        list.setType(RemovePreviousWsdlAction.LIST_TYPE_HISTORY);
        for (PreviousWsdlBean b : beans) {
            // Example: service "S" and URL "u" give "S (u)", while an empty service gives just
            // "u".
            String desc = b.getService().length() == 0 ? b.getWsdlUrl() : b.getService() + " (" + b.getWsdlUrl() + ")";
            list.getWsdl().add(new TWsdl(b.getService(), b.getWsdlUrl(), b.isUseProxy(), desc));
        }
        return list;
    }

    private List<PreviousWsdlBean> readCookieBeans(HttpServletRequest request) {
        List<PreviousWsdlBean> beans = new ArrayList<PreviousWsdlBean>();
        // The servlet API returns null, not an empty array, when the request carries no cookies.
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return beans;
        }
        for (Cookie c : cookies) {
            // Only cookies with the prefix and a non-empty value are parsed; all other cookies of
            // the site are ignored.
            if (c.getName().startsWith(COOKIE_PREFIX) && c.getValue() != null && c.getValue().length() > 0) {
                try {
                    PreviousWsdlBean bean = new PreviousWsdlBean(URLDecoder.decode(c.getValue(), "UTF-8"));
                    bean.setCachedKeyName(c.getName());
                    beans.add(bean);
                } catch (Exception e) {
                    Logger.fine("Skip unreadable previous WSDL cookie " + c.getName(), e);
                }
            }
        }
        return beans;
    }

    static String cookieName(String wsdlUrl) {
        // Lowercase hex of String.hashCode, for example a hash of 255 gives "tc_wsdl_ff"; a
        // negative hash gives eight hex digits.
        return COOKIE_PREFIX + Integer.toHexString(wsdlUrl.hashCode());
    }

    private static String cookiePath(HttpServletRequest request) {
        String path = request.getContextPath();
        // An application deployed at the root has an empty context path, which becomes "/" so the
        // cookie covers the whole site.
        return (path == null || path.length() == 0) ? "/" : path;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is reported unchecked instead
            // of being declared.
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the WSDL metadata; a WSDL behind basic authentication answers an ErrorMsgBean with the
     * reason, a WSDL that cannot be parsed the parse error.
     */
    static class WsdlMetaDataAction extends AbstractAction {
        /**
         * Expects the query map and the servlet request under the keys that getMetadata fills; any
         * failure while fetching or parsing goes to handleException instead of propagating out of
         * execute.
         */
        @Override
        public ActionData execute(ActionData actionData) {
            KeyValuesMap<String, String> queryParams = (KeyValuesMap<String, String>) actionData.get(ActionData.REQUEST_QUERY_DATA);
            HttpServletRequest request = (HttpServletRequest) actionData.get(ActionData.REQUEST_HTTP_REQUEST);
            String wsdlUrl = queryParams.getFirstValue("wsdlUrl");
            try {
                // ConnectionConfigHelper supplies the connection config for this URL and request,
                // which is applied when the WSDL is fetched.
                TWsdlMetadata md = new WsdlMetaDataProducer().retrieveWsdlMetadata(wsdlUrl, ConnectionConfigHelper.getConfig(wsdlUrl, request));
                actionData.put(ActionData.RESPONSE_DATA, md);
            } catch (Exception e) {
                handleException(actionData, e);
            }
            return actionData;
        }
    }
}
