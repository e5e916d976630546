/*
 * Maps the settings and keystore URLs onto the actions that do the work. Each method puts the
 * query or form data and the servlet request into an ActionData, runs an action and answers its
 * RESPONSE_DATA entry, which JAX-RS writes as XML. SettingAction serves both the list and one
 * setting's options, told apart by REQUEST_PATH_PARAM. KeyStoreAction serves list, edit, remove
 * and get_alias, chosen by REQUEST_ACTION together with an id entry.
 */
package com.oracle.webservices.testclient.ws.res;

import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.StringUtil;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;
import com.oracle.webservices.testclient.ws.action.ActionData;
import com.oracle.webservices.testclient.ws.action.KeyStoreAction;
import com.oracle.webservices.testclient.ws.action.SaveSettingOptionsAction;
import com.oracle.webservices.testclient.ws.action.SettingAction;
import com.oracle.webservices.testclient.ws.util.RSDataHelper;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

/**
 * The settings: their list, their options and saving them, and the keystores.
 */
@Path("setting")
@Produces(MediaType.APPLICATION_XML)
public class SettingResource {

    @GET
    @Path("list")
    public Object getSettingList(@Context UriInfo uriInfo, @Context HttpServletRequest request) {
        ActionData data = queryData(uriInfo, request);
        // SettingAction chooses between the list and one setting's options by this path key.
        data.put(ActionData.REQUEST_PATH_PARAM, "list");
        return new SettingAction().process(data).get(ActionData.RESPONSE_DATA);
    }

    @GET
    @Path("options/{settingId}")
    public Object getSettingOptions(@PathParam("settingId") String settingId, @Context UriInfo uriInfo,
            @Context HttpServletRequest request) {
        ActionData data = queryData(uriInfo, request);
        data.put(ActionData.REQUEST_PATH_PARAM, "options");
        // The setting id from the path goes in beside the query data, which queryData has already
        // added.
        data.put(ActionData.REQUEST_SETTING_ID, settingId);
        return new SettingAction().process(data).get(ActionData.RESPONSE_DATA);
    }

    @POST
    @Path("save")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Object saveSetting(MultivaluedMap<String, String> form, @Context HttpServletRequest request) {
        ActionData data = new ActionData();
        // Form fields are converted to a KeyValuesMap, which is the shape SaveSettingOptionsAction
        // reads.
        data.put(ActionData.REQUEST_FORM_DATA, RSDataHelper.getInstance().convertMultivaluedMap(form));
        data.put(ActionData.REQUEST_HTTP_REQUEST, request);
        return new SaveSettingOptionsAction().process(data).get(ActionData.RESPONSE_DATA);
    }

    @GET
    @Path("keystore/list")
    public Object getKeyStoreList(@Context UriInfo uriInfo, @Context HttpServletRequest request) {
        return keyStore(queryData(uriInfo, request), "list", null);
    }

    /**
     * Adds a keystore (its file field ks_file saved as &lt;id&gt;_&lt;name&gt; in the keystore
     * folder, id being ks_id or, for a new one, currentTimeValue) or, with ks_edit_mode true,
     * renames it or changes its password.
     */
    @POST
    @Path("keystore/edit")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public Object editKeyStore(FormDataMultiPart form, @Context HttpServletRequest request) {
        // The id is needed before the multipart conversion because it is part of the stored file
        // name: an existing keystore keeps its ks_id, and a new one falls back to
        // currentTimeValue.
        String id = fieldValue(form, "ks_id");
        if (StringUtil.isEmpty(id)) {
            id = fieldValue(form, "currentTimeValue");
        }
        // The conversion is given the keystore folder and the id, so an uploaded ks_file is saved
        // there under that id.
        KeyValuesMap<String, String> formParams = RSDataHelper.getInstance().convertFormDataMultiPart(form, true,
                TestClientRT.getKeyStorePath(), id);
        // An empty ks_id is dropped rather than passed on, so for a new keystore the action finds
        // no ks_id at all.
        if (StringUtil.isEmpty(formParams.getFirstValue("ks_id"))) {
            formParams.remove("ks_id");
        }
        String file = formParams.getFirstValue("ks_file");
        // The stored name is copied to ks_filename only when a file came with the form; otherwise
        // ks_filename is not added.
        if (!StringUtil.isEmpty(file)) {
            formParams.addValue("ks_filename", file);
        }
        ActionData data = new ActionData();
        data.put(ActionData.REQUEST_FORM_DATA, formParams);
        data.put(ActionData.REQUEST_HTTP_REQUEST, request);
        return keyStore(data, "edit", null);
    }

    @POST
    @Path("keystore/remove/{id}")
    public Object removeKeyStore(@PathParam("id") String id, @Context UriInfo uriInfo, @Context HttpServletRequest request) {
        // The path id goes into the id entry, and the query parameters come along unchanged.
        return keyStore(queryData(uriInfo, request), "remove", id);
    }

    @GET
    @Path("keystore/alias/{id}")
    public Object getKeyAliases(@PathParam("id") String id, @Context UriInfo uriInfo, @Context HttpServletRequest request) {
        return keyStore(queryData(uriInfo, request), "get_alias", id);
    }

    /**
     * Every keystore call goes through here; action names what KeyStoreAction does, and id is null
     * for list and edit.
     */
    private Object keyStore(ActionData data, String action, String id) {
        data.put(ActionData.REQUEST_ACTION, action);
        data.put("id", id);
        return new KeyStoreAction().process(data).get(ActionData.RESPONSE_DATA);
    }

    private ActionData queryData(UriInfo uriInfo, HttpServletRequest request) {
        ActionData data = new ActionData();
        data.put(ActionData.REQUEST_QUERY_DATA, RSDataHelper.getInstance().convertMultivaluedMap(uriInfo.getQueryParameters()));
        data.put(ActionData.REQUEST_HTTP_REQUEST, request);
        return data;
    }

    private static String fieldValue(FormDataMultiPart form, String name) {
        FormDataBodyPart part = form.getField(name);
        // Null when the form has no field of that name.
        return part == null ? null : part.getValue();
    }
}
