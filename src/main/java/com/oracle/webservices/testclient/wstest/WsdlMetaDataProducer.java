/*
 * Builds a TWsdlMetadata tree of services, ports and operations from a WSDL document, including
 * each operation's input parameters and return value. retrieveWsdlMetadata loads the WSDL with the
 * caller's connection settings and passes it to getWsdlMetadata. That method walks the javax.wsdl
 * Definition one service at a time, then each port, then each binding operation. Parameter details
 * come from a second model that MddsModelFactory builds from the same definition. Each WSDL
 * operation is matched to that model by service QName, port name and operation name.
 */
package com.oracle.webservices.testclient.wstest;

import com.oracle.webservices.testclient.core.exception.BasicAuthException;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.InoutType;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TOperation;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TPort;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TService;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TWsdlMetadata;
import com.oracle.webservices.testclient.core.util.ADTAnalyzerHelper;
import com.oracle.webservices.testclient.core.util.DomUtil;
import com.oracle.webservices.testclient.core.ws.wsdlparser.Wsdl;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHolder;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import oracle.webservices.ConnectionConfig;
import oracle.webservices.mdds.MddsException;
import oracle.webservices.mdds.MddsModelFactory;
import oracle.webservices.mdds.MessagePrototype;
import oracle.webservices.model.Model;
import oracle.webservices.model.Operation;

public class WsdlMetaDataProducer {
	
	/**
	 * Only BasicAuthException keeps its own type. Every other failure from loading or walking the
	 * WSDL, including IOException, reaches the caller as the cause of a RuntimeException.
	 */
	public TWsdlMetadata retrieveWsdlMetadata(String wsdlUrl, ConnectionConfigHolder config) throws IOException, BasicAuthException
	{
		// Step 1: load the WSDL and build its metadata
		try {
			Wsdl wsdl = Wsdl.createWithConnectionConfig(wsdlUrl, config);
			return getWsdlMetadata(wsdl, config.getConnectionConfig());
		}
		catch (BasicAuthException be) {
			// Rethrown before the generic catch, so callers can still tell an authentication
			// failure apart from other errors.
			throw be;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
	
	@SuppressWarnings("rawtypes")
	TWsdlMetadata getWsdlMetadata(Wsdl wsdl, ConnectionConfig connConfig) throws WSDLException, MddsException, IOException {
		TWsdlMetadata twm = null;
		Definition wsdlDef = wsdl.getDefinition();
		MddsModelFactory mddsModelFactory = MddsModelFactory.newInstance();
		// The parameter model is built once per WSDL. It is queried for every operation inside the
		// loops below.
		Model mddsModel = mddsModelFactory.createModelFromWSDL(wsdlDef, connConfig);
		
		// With a null definition the method returns null, not an empty metadata object.
		if (wsdlDef != null)
		{
			twm = new TWsdlMetadata();
			twm.setWsdlURL(wsdlDef.getDocumentBaseURI());
			
			// Step 2: get service from wsdl
			Map wsdlServices = wsdlDef.getServices();
			Iterator wsdlServiceItr = wsdlServices.keySet().iterator();
			while (wsdlServiceItr.hasNext())
			{
				// The key QName is kept because it is also the key used to find the matching
				// service in the parameter model.
				QName wsdlWsKey = (QName)wsdlServiceItr.next();
				Service wsdlWs = (Service)wsdlServices.get(wsdlWsKey);
				if (wsdlWs != null)
				{
					TService twmTs = new TService();
					twmTs.setName(wsdlWs.getQName().getLocalPart());
					twmTs.setQName(wsdlWs.getQName().toString());
					twmTs.getDesc().add(DomUtil.eleToStrForDislay(wsdlWs.getDocumentationElement()));
					twm.getService().add(twmTs);
					
					// Step 3: get ports
					Map wsdlPorts = wsdlWs.getPorts();
					Iterator wsdlPtsItr = wsdlPorts.values().iterator();
					while (wsdlPtsItr.hasNext())
					{
						Port wsdlPt = (Port)wsdlPtsItr.next();
						if (wsdlPt != null)
						{
							TPort twmTpt = new TPort();
							twmTpt.setName(wsdlPt.getName());
							// Port and operation QNames are built from the definition's target
							// namespace, not from the enclosing service's QName.
							twmTpt.setQName(DomUtil.toQNameString(wsdlDef.getTargetNamespace(), wsdlPt.getName()));
							twmTpt.getDesc().add(DomUtil.eleToStrForDislay(wsdlPt.getDocumentationElement()));
							twmTs.getPort().add(twmTpt);
							
							// Step 4: get operations (binding operations)
							Binding wsdlWb = wsdlPt.getBinding();
							List wsdlOps = wsdlWb.getBindingOperations();
							Iterator wsdlOpsItr = wsdlOps.iterator();
							while (wsdlOpsItr.hasNext())
							{
								BindingOperation wsdlOp = (BindingOperation)wsdlOpsItr.next();
								TOperation twmOp = new TOperation();
								twmOp.setName(wsdlOp.getName());
								twmOp.setQName(DomUtil.toQNameString(wsdlDef.getTargetNamespace(), wsdlOp.getName()));
								twmOp.getDesc().add(DomUtil.eleToStrForDislay(wsdlOp.getDocumentationElement()));
								twmTpt.getOperation().add(twmOp);
								
								Operation mddsOp = null;
								// Linear search by operation name, where the first match wins. If
								// several model operations share a name, only the first one
								// supplies parameters.
								for (Operation mddsP: mddsModel.getService(wsdlWsKey).getPort(wsdlPt.getName()).getOperations())
								{
									if (mddsP.getOperationName().equals(wsdlOp.getName()))
									{
										mddsOp = mddsP;
										break;
									}
								}
								
								// Step 5: get input parameters
								if (mddsOp != null)
								{
									ADTAnalyzerHelper adtAnalyzer = new ADTAnalyzerHelper();
									if (mddsOp.getInputMessage() != null)
									{
										MessagePrototype mpInput = (MessagePrototype) mddsOp.getInputMessage().getExtension(MessagePrototype.EXTENSION_TYPE);
										List<InoutType> inputList = adtAnalyzer.getInOutList(mpInput);
										int p = 1;
										for (InoutType inoutType: inputList)
										{
											// Numbering starts at 1 in list order, because p++
											// yields the value before it increments. For example,
											// three parameters become "Input Parameter 1", "Input
											// Parameter 2" and "Input Parameter 3".
											inoutType.setDesc("Input Parameter " + p++);
										}
										twmOp.getInput().addAll(inputList);
									}
									
									// Step 6: get output parameter
									// NOTE: output parameter will be in the first item of output list
									if (mddsOp.getOutputMessage() != null)
									{
										MessagePrototype mpOutput = (MessagePrototype) mddsOp.getOutputMessage().getExtension(MessagePrototype.EXTENSION_TYPE);
										if (mpOutput != null)
										{
											List<InoutType> outputList = adtAnalyzer.getInOutList(mpOutput);
											// A null or empty list leaves the operation without an
											// output. When there are several entries, only the
											// first becomes the return value and the rest are
											// dropped.
											if (outputList != null && outputList.size() != 0)
											{
												if (outputList.get(0) != null)
												{
													outputList.get(0).setDesc("Return Value");
													twmOp.setOutput(outputList.get(0));
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Null when the definition was null; otherwise the filled tree, which may have no
		// services.
		return twm;
	}
}
