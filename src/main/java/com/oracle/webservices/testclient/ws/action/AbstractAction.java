/*
 * Base for request actions. process wraps the subclass's execute between two hooks that log only
 * in verbose mode, and it turns any exception other than WSTestRuntimeException into one, so
 * callers deal with a single exception type. Subclasses call handleException to map a failure onto
 * either an error bean in the response data or a thrown exception, by searching the failure's
 * cause chain. All state travels in the ActionData map that is passed in; the class keeps none of
 * its own.
 */
package com.oracle.webservices.testclient.ws.action;

import com.oracle.webservices.testclient.core.exception.BasicAuthException;
import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;
import com.oracle.webservices.testclient.core.ws.wsdlparser.WsdlParseFailedException;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;
import com.oracle.webservices.testclient.ws.provider.ErrorMsgBean;

import java.util.Set;

public abstract class AbstractAction implements Action {

	public void preProcess(ActionData actionData){
		if(TestClientRT.isVerbose()){
			Logger.debug("----preProcess----");
			logRequestParameters(actionData);
		}
	}

	public void postProcess(ActionData actionData){
		if(TestClientRT.isVerbose()){
			Logger.debug("----postProcess----");
		}
	}

	/**
	 * execute may return a different map, and that returned map is the one postProcess sees and
	 * process returns. A WSTestRuntimeException is rethrown unchanged so its error bean survives;
	 * any other Exception is wrapped in one. Errors are not caught here.
	 */
	public ActionData process(ActionData actionData){
		try {
			preProcess(actionData);
			actionData = this.execute(actionData);
			postProcess(actionData);
		}
		catch(WSTestRuntimeException e){
			Logger.fine("fail to process request:", e);
			throw e;
		}
		catch(Exception e){
			Logger.fine("fail to process request:", e);
			throw new WSTestRuntimeException(e);
		}
		return actionData;
	}

	public abstract ActionData execute(ActionData actionData);

	/**
	 * A BasicAuthException anywhere in the chain takes priority and is not thrown: its reason goes
	 * into RESPONSE_DATA and the call returns normally. A WSDL parse failure becomes a
	 * WSTestRuntimeException with a localized title. Anything else is rethrown, wrapped in
	 * RuntimeException unless it already is one.
	 */
	protected void handleException(ActionData actionData, Throwable e){
		BasicAuthException bae = this.getSpecifiedCause(e, BasicAuthException.class);
		WsdlParseFailedException wpfe = this.getSpecifiedCause(e, WsdlParseFailedException.class);

		if (bae!=null){
			Logger.fine(bae.getMessage(), bae);
			ErrorMsgBean error = new ErrorMsgBean();
			error.setDesc(bae.getReason());
			actionData.put(ActionData.RESPONSE_DATA, error);
		}
		else if(wpfe!=null){
			ErrorMsgBean emb = new ErrorMsgBean(
					UserMessages.format("error_wsdl_parse_failed"),
					wpfe.getMessage(),
					"");
			WSTestRuntimeException wre = new WSTestRuntimeException(emb);
			throw wre;
		}
		else{
			if(e instanceof RuntimeException)
				throw (RuntimeException)e;

			throw new RuntimeException(e);
		}
	}

	/**
	 * Walks throwable, throwable.getCause() and so on, and returns the first link that is an
	 * instance of tClazz. It returns null when the chain ends without a match or when the input is
	 * null.
	 */
	private <T> T getSpecifiedCause(Throwable throwable, Class<T> tClazz){
		T t = null;

		while(throwable!=null){
			if (tClazz.isInstance(throwable)){
				t = tClazz.cast(throwable);
				break;
			}
			else{
				throwable = throwable.getCause();
			}
		}
		return t;
	}


	private void logRequestParameters(ActionData actionData) {
		KeyValuesMap<String, String> queryParams = (KeyValuesMap<String, String>)actionData.get(ActionData.REQUEST_QUERY_DATA);
		if(queryParams != null){
			Set<String> set = queryParams.keySet();
			for (String key :set){
				// Any key that contains "password" in any letter case has its value masked; for
				// example, basicauth_password is logged as ******.
				if(key!=null && key.toLowerCase().indexOf("password") > -1){
					Logger.debug("Query Key:"+key  + " Value:******");
				}
				else{
					Logger.debug("Query Key:"+key  + " Value:" + queryParams.get(key));
				}
			}
		}

		KeyValuesMap<String, String> formParams = (KeyValuesMap<String, String>)actionData.get(ActionData.REQUEST_FORM_DATA);
		if (formParams != null){
			Set<String> set = formParams.keySet();
			Logger.debug("Form Key Size:" + set.size() );
			for (String key :set){
				if(key!=null &&  key.toLowerCase().indexOf("password") >-1){
					Logger.debug("Form Key:"+key  + " Value:******");
				}
				else{
					Logger.debug("Form Key:"+key  + " Value:" + formParams.get(key));
				}
			}
		}

	}
}
