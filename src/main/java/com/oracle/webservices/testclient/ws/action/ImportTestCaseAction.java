/*
 * The form names a file on the server's file system, and this action parses it with JAXB through a
 * StAX reader. The resulting TTestConfig is stored in a static map under an id taken from the
 * current time in milliseconds. The response gives the client that id and the config's WSDL, and
 * getImportedTestConfig returns the parsed config for the id later. The map is emptied once it
 * reaches ten entries, so older ids stop resolving.
 */
package com.oracle.webservices.testclient.ws.action;

import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TTestConfig;
import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.TestClientRT;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;
import com.oracle.webservices.testclient.ws.provider.ErrorMsgBean;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

/**
 * Parses an imported test config file and keeps it in memory on the server side under an import id.
 */
public class ImportTestCaseAction extends AbstractAction{

	private static JAXBContext context = null;

	static {
		try {
			context = JAXBContext.newInstance("com.oracle.webservices.testclient.core.jaxb.po.testconfig");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public ActionData execute(ActionData actionData) {
        KeyValuesMap<String, String> formParams = (KeyValuesMap<String, String>) actionData.get(ActionData.REQUEST_FORM_DATA);

		try {
            // The name is opened as a path with new File, so it must point to a file the server
            // process can read.
            String fileName = formParams.getFirstValue("import_file_name");
			String importId = "" + new Date().getTime();
			if(TestClientRT.isVerbose()){
				Logger.debug("Import ID: "+importId);
			}

            //disable XXE
            XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader xsr = xif.createXMLStreamReader(new StreamSource(new File(fileName)));

            Unmarshaller unmarshaller = context.createUnmarshaller();
			TTestConfig tconfig;
			// The reader is closed even when unmarshalling fails. The cast expects a TTestConfig
			// root and otherwise throws, which the outer catch turns into the import error.
			try {
				tconfig = (TTestConfig) unmarshaller.unmarshal(xsr);
			} finally {
				xsr.close();
			}

			if(importConfigMap.size()>=10)
				importConfigMap.clear();

			importConfigMap.put(importId, tconfig);

			actionData.put(ActionData.RESPONSE_DATA, new ImportTest(importId, tconfig.getWsdl()));

			return actionData;
		}
		catch(Throwable e){
			Logger.fine("[Error] Can not parse the imported test config file.", e);
			WSTestRuntimeException wste = new WSTestRuntimeException(e);
			wste.setErrorMsgBean(new ErrorMsgBean(null, UserMessages.format("error_while_importing_test")));
			throw wste;
		}
	}

	private static Map<String, TTestConfig> importConfigMap = new ConcurrentHashMap<String, TTestConfig>();

	/**
	 * Returns null for an unknown id or one dropped when the map was emptied.
	 */
	public static TTestConfig getImportedTestConfig(String importId){
		return importConfigMap.get(importId);
	}

	/**
	 * JAXB response body with the new id and the WSDL location read from the parsed config; the
	 * no-arg constructor is there for JAXB.
	 */
	@XmlRootElement
	@XmlAccessorType(XmlAccessType.FIELD)
	private static class ImportTest{
		protected String id;
		protected String wsdl;

		private ImportTest(){
		}

		private ImportTest(String id, String wsdl){
			this.id = id;
			this.wsdl = wsdl;

		}

	}
}
