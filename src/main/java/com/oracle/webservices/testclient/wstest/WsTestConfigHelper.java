/*
 * Builds a TTestConfig for one WSDL operation and keeps it in step with a posted form. The
 * constructor parses the WSDL and finds the operation in the MDDS model. It fills the config with
 * the service, port and operation names, the input parameters from OperationBean's arguments, its
 * sample SOAP message, and one feature per BaseConfig from WebConfigs, whose fields are read by
 * reflection. mergeChanges copies form values into the config by parameter name. The input-UI
 * switch then either serializes the parameter values into a raw message through the input
 * MessagePrototype, or parses a raw message's body and writes element text back into the
 * parameters. Nested names are joined with "_" the same way in both directions.
 */
package com.oracle.webservices.testclient.wstest;

import com.oracle.webservices.testclient.beans.ArgumentBean;
import com.oracle.webservices.testclient.beans.OperationBean;
import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TFeature;
import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TInput;
import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TInvokeConfig;
import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TNestedParams;
import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TParameter;
import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TTestConfig;
import com.oracle.webservices.testclient.core.jaxb.po.testconfig.TValuePair;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TOperation;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TPort;
import com.oracle.webservices.testclient.core.jaxb.po.wsdlmetadata.TService;
import com.oracle.webservices.testclient.core.util.DomUtil;
import com.oracle.webservices.testclient.core.util.KeyValuesMap;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.util.XmlFormatter;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.BaseConfig;
import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.WebConfigs;
import com.oracle.webservices.testclient.core.ws.model.WebServiceId;
import com.oracle.webservices.testclient.core.ws.model.WebServiceInfo;
import com.oracle.webservices.testclient.core.ws.wsdlparser.Wsdl;
import com.oracle.webservices.testclient.exception.WSTestRuntimeException;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHelper;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHolder;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.wsdl.Definition;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.j2ee.ws.mdds.WriterEnvelopeBuilder;
import oracle.j2ee.ws.mdds.adt.ADTEnvelopeSerializer;
import oracle.webservices.mdds.ComplexPrototype;
import oracle.webservices.mdds.MddsModelFactory;
import oracle.webservices.mdds.MessagePrototype;
import oracle.webservices.mdds.Prototype;
import oracle.webservices.model.Model;
import oracle.webservices.model.Operation;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Builds the test config of one operation (input parameters, sample raw message, feature options)
 * and writes a posted form into it, syncing the form entry and the raw message both ways.
 */
public class WsTestConfigHelper {
	/**
	 * Form key that carries the raw SOAP message text.
	 */
	private static final String RAW_MSG = "raw_msg";

	/**
	 * Built once by the constructor; the later form calls change it in place.
	 */
	private TTestConfig testConfig;
	// The operation's input message; null when it has none.
	private MessagePrototype inputPrototype;

	/**
	 * Takes service, port, operation and then wsdl, unlike build; checked exceptions are wrapped
	 * in RuntimeException, while runtime ones such as WSTestRuntimeException pass through so their
	 * user message survives.
	 */
	public WsTestConfigHelper(String service, String port, String operation, String wsdl, ConnectionConfigHolder holder) {
		try {
			build(wsdl, service, port, operation, holder);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static TTestConfig generateWSTestConfig(String wsdl, String service, String port, String operation, HttpServletRequest request) {
		return new WsTestConfigHelper(service, port, operation, wsdl, ConnectionConfigHelper.getConfig(wsdl, request)).getTestConfig();
	}

	public TTestConfig getTestConfig() {
		return testConfig;
	}

	/**
	 * Merges the form into the config, then fills the side being switched to: the raw message from
	 * the parameter values, or the parameter values from the posted raw message.
	 */
	public void generateWSTestConfig4InputUiSwitch(boolean isForm2Rawmsg, KeyValuesMap<String, String> form) {
		// The merge runs before the early return, so the form is kept even for an operation with
		// no input message.
		mergeChanges(testConfig, form);
		if (inputPrototype == null) {
			return;
		}
		List<TParameter> params = testConfig.getInvokeConfig().getInput().getParameter();
		if (isForm2Rawmsg) {
			// Flat map of every parameter, nested ones included, keyed by full name such as
			// "order_customer_name"; toDataTree looks values up in it.
			Map<String, String> values = new HashMap<String, String>();
			collectValues(params, values);
			Map<String, Object> dataTree = new LinkedHashMap<String, Object>();
			// A part's own name is not part of any parameter name: its children are named from an
			// empty prefix, so child "order" of a part looks up "order" and its child "id" looks
			// up "order_id".
			for (int i = 0; i < inputPrototype.getNumParts(); i++) {
				dataTree.put(inputPrototype.getPartName(i),
						toDataTree(inputPrototype.getPartPrototype(i), inputPrototype.getPartName(i), "", values));
			}
			StringWriter sw = new StringWriter();
			try {
				// The serializer walks the prototype alongside the data tree and writes the
				// envelope into sw through the builder.
				new ADTEnvelopeSerializer().serialize(inputPrototype, dataTree, new WriterEnvelopeBuilder(sw));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			testConfig.getInvokeConfig().setRawMessage(sw.toString());
		} else {
			// A missing or blank raw message leaves the parameters as mergeChanges set them.
			String rawMsg = form.getFirstValue(RAW_MSG);
			if (rawMsg == null || rawMsg.trim().length() == 0) {
				return;
			}
			// Malformed XML stops here with a WSTestRuntimeException carrying the
			// invalid_raw_message text.
			Element body = parseBody(rawMsg);
			// Only complex parts have parameters (OperationBean): the children of their elements.
			for (int i = 0; i < inputPrototype.getNumParts(); i++) {
				// Parts are matched by local name among the body's direct children; a part absent
				// from the message is skipped.
				Element partElement = findChild(body, inputPrototype.getPartName(i));
				if (partElement != null && inputPrototype.getPartPrototype(i) instanceof ComplexPrototype) {
					readValues(partElement, params, "");
				}
			}
		}
	}

	/**
	 * Writes the form's values into the config: raw_msg, each parameter's value by its name, each
	 * feature field "&lt;category&gt;.&lt;field&gt;" and "&lt;category&gt;.enabled".
	 */
	public static void mergeChanges(TTestConfig config, KeyValuesMap<String, String> form) {
		TInvokeConfig invokeConfig = config.getInvokeConfig();
		// The containsKey check lets a form without raw_msg keep the current message rather than
		// clear it.
		if (form.containsKey(RAW_MSG)) {
			invokeConfig.setRawMessage(form.getFirstValue(RAW_MSG));
		}
		if (invokeConfig.getInput() != null) {
			mergeParameters(invokeConfig.getInput().getParameter(), form);
		}
		// Unlike parameter values, enabled is rewritten for every feature: only "true" or "on" in
		// any case enables it, and a missing key or any other value disables it.
		for (TFeature feature : invokeConfig.getFeature()) {
			mergeParameters(feature.getParameter(), form);
			String enabled = form.getFirstValue(feature.getName() + ".enabled");
			feature.setEnabled("true".equalsIgnoreCase(enabled) || "on".equalsIgnoreCase(enabled));
		}
	}

	private static void mergeParameters(List<TParameter> params, KeyValuesMap<String, String> form) {
		for (TParameter tp : params) {
			// Only names present in the form overwrite; absent ones keep their previous value. The
			// recursion applies the same rule to nested parameters.
			if (form.containsKey(tp.getName())) {
				tp.setDefaultValue(form.getFirstValue(tp.getName()));
			}
			if (tp.getNestedParams() != null) {
				mergeParameters(tp.getNestedParams().getParameter(), form);
			}
		}
	}

	private void build(String wsdlUrl, String service, String port, String operation, ConnectionConfigHolder holder) throws Exception {
		// Operation and port may arrive as QName strings such as "{ns}name"; only the local part
		// is used for matching.
		String operationName = QName.valueOf(operation).getLocalPart();
		Wsdl wsdl = Wsdl.createWithConnectionConfig(wsdlUrl, holder);
		Definition definition = wsdl.getDefinition();
		WebServiceInfo wsInfo = wsdl.getWebService(new WebServiceId(wsdlUrl, service, port));
		QName serviceQName = wsInfo.getServiceName();
		String portName = QName.valueOf(port).getLocalPart();

		// The MDDS model is built from the same Definition with the holder's connection config and
		// supplies the operation, its prototypes and its sample message.
		Model model = MddsModelFactory.newInstance().createModelFromWSDL(definition, holder.getConnectionConfig());
		Operation op = null;
		// The first operation whose name matches wins.
		for (Operation o : model.getService(serviceQName).getPort(portName).getOperations()) {
			if (o.getOperationName().equals(operationName)) {
				op = o;
				break;
			}
		}
		if (op == null) {
			throw new WSTestRuntimeException(UserMessages.format("operation_not_found", operationName, portName));
		}
		OperationBean ob = new OperationBean(op, wsInfo.getOperation(operationName));
		if (op.getInputMessage() != null) {
			// inputPrototype stays null for an operation with no input message, and the UI switch
			// then only merges the form.
			inputPrototype = (MessagePrototype) op.getInputMessage().getExtension(MessagePrototype.EXTENSION_TYPE);
		}

		testConfig = new TTestConfig();
		testConfig.setWsdl(wsdlUrl);

		TService ts = new TService();
		ts.setName(serviceQName.getLocalPart());
		ts.setQName(serviceQName.toString());
		TPort tpt = new TPort();
		tpt.setName(portName);
		// The port and operation QNames are built from the WSDL's target namespace.
		tpt.setQName(DomUtil.toQNameString(definition.getTargetNamespace(), portName));
		TOperation top = new TOperation();
		top.setName(operationName);
		top.setQName(DomUtil.toQNameString(definition.getTargetNamespace(), operationName));
		tpt.getOperation().add(top);
		ts.getPort().add(tpt);
		testConfig.setService(ts);

		TInvokeConfig invokeConfig = new TInvokeConfig();
		TInput input = new TInput();
		// getArguments can be null, which leaves the input with no parameters.
		if (ob.getArguments() != null) {
			for (ArgumentBean ab : ob.getArguments()) {
				input.getParameter().add(toParameter(ab));
			}
		}
		invokeConfig.setInput(input);
		// The starting raw message is OperationBean's sample envelope, the same one
		// OperationBeanTest sends to a live endpoint.
		invokeConfig.setRawMessage(ob.getSoapMsgPrototypeStr());
		// Each BaseConfig from a fresh WebConfigs becomes a feature, in iterator order.
		Iterator<BaseConfig> configs = WebConfigs.newInstances().getConfigs();
		while (configs.hasNext()) {
			invokeConfig.getFeature().add(toFeature(configs.next()));
		}
		testConfig.setInvokeConfig(invokeConfig);
	}

	private static TParameter toParameter(ArgumentBean ab) {
		TParameter tp = new TParameter();
		tp.setName(ab.getName());
		tp.setType(ab.getType());
		tp.setHint(ab.getType());
		tp.setDefaultValue(ab.getValue());
		// Complex arguments become nested parameters recursively, keeping the names ArgumentBean
		// gives them.
		if (!ab.getComplexArgs().isEmpty()) {
			TNestedParams nested = new TNestedParams();
			for (ArgumentBean child : ab.getComplexArgs()) {
				nested.getParameter().add(toParameter(child));
			}
			tp.setNestedParams(nested);
		}
		return tp;
	}

	/**
	 * One parameter per @Type field, named "&lt;category&gt;.&lt;field&gt;" as BaseConfig.bind reads
	 * it, holding the field's current value and its options.
	 */
	private static TFeature toFeature(BaseConfig config) {
		String category = config.getCategory();
		TFeature feature = new TFeature();
		feature.setName(category);
		feature.setLabel(UserMessages.format("feature." + category));
		feature.setEnabled(config.isEnabled());
		// Climbs from the concrete class up to, but not including, BaseConfig, so annotated fields
		// of intermediate subclasses are included and those declared in BaseConfig itself are not.
		for (Class<?> c = config.getClass(); c != BaseConfig.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				BaseConfig.Type type = f.getAnnotation(BaseConfig.Type.class);
				if (type != null) {
					feature.getParameter().add(toFeatureParameter(config, category, f, type));
				}
			}
		}
		return feature;
	}

	private static TParameter toFeatureParameter(BaseConfig config, String category, Field f, BaseConfig.Type type) {
		TParameter tp = new TParameter();
		tp.setName(category + "." + f.getName());
		tp.setType(type.value());
		tp.setHint(type.value());
		tp.setLabel(UserMessages.format("feature." + category + "." + f.getName()));
		// Each option becomes a value pair named after the field; for example, options "a" and "b"
		// on field mode give the pairs mode=a and mode=b.
		for (String option : type.options()) {
			TValuePair tvp = new TValuePair();
			tvp.setName(f.getName());
			tvp.setValue(option);
			tp.getValuePair().add(tvp);
		}
		try {
			// setAccessible allows private fields to be read; a null field value is shown as an
			// empty string.
			f.setAccessible(true);
			Object value = f.get(config);
			tp.setDefaultValue(value == null ? "" : value.toString());
			// The annotation names a customizer class, created through its no-arg constructor on
			// each call, that adjusts the parameter after its default is set; any failure is
			// rethrown unchecked.
			type.customizer().getDeclaredConstructor().newInstance().customize(f, tp, category);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return tp;
	}

	private static void collectValues(List<TParameter> params, Map<String, String> values) {
		for (TParameter tp : params) {
			// If two parameters share a full name, the later one's value wins.
			values.put(tp.getName(), tp.getDefaultValue());
			if (tp.getNestedParams() != null) {
				collectValues(tp.getNestedParams().getParameter(), values);
			}
		}
	}

	/**
	 * The serializer's data tree: a Map per complex value keyed by child part name, the form value
	 * (a String) per atomic one, named as OperationBean names its arguments.
	 */
	private static Object toDataTree(Prototype prototype, String name, String childPrefix, Map<String, String> values) {
		if (prototype instanceof ComplexPrototype) {
			ComplexPrototype cp = (ComplexPrototype) prototype;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (int j = 0; j < cp.getNumParts(); j++) {
				String partName = cp.getPart(j).getName();
				map.put(partName, toDataTree(cp.getPart(j).getPrototype(), childPrefix + partName,
						childPrefix + partName + "_", values));
			}
			return map;
		}
		// An atomic part with no form value gets null in the tree.
		return values.get(name);
	}

	/**
	 * Parses the content of the raw message's soap:Body under a made-up root. Prefixes may be
	 * declared on the envelope that was cut off, so names are read without namespaces.
	 */
	private static Element parseBody(String rawMsg) {
		try {
			String bodyContent = XmlFormatter.removeSoapFromRawmessage(rawMsg);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness is off so prefixed names like "ns1:order" parse without their
			// declarations; localName strips the prefix by hand.
			dbf.setNamespaceAware(false);
			// A DOCTYPE in the posted message makes parsing fail, so no DTD or entity declared in
			// it is processed.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// The wrapper gives the body's sibling elements the single root XML requires.
			return dbf.newDocumentBuilder().parse(new InputSource(new StringReader("<body>" + bodyContent + "</body>")))
					.getDocumentElement();
		} catch (Exception e) {
			throw new WSTestRuntimeException(UserMessages.format("invalid_raw_message", e.getMessage()), e);
		}
	}

	private static Element findChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(localName(n))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String localName(Node n) {
		String name = n.getNodeName();
		// indexOf returns -1 when there is no colon, so substring(0) keeps the whole name;
		// "ns1:order" gives "order".
		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * Gives each parameter the text of its element: child "id" of the element of parameter "order"
	 * belongs to "order_id". Parameters without an element keep their value.
	 */
	private static void readValues(Element parent, List<TParameter> params, String prefix) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			String name = prefix + localName(n);
			// Elements without a matching parameter are skipped; a repeated element matches the
			// same parameter again, so the last one's text wins.
			TParameter tp = findParameter(params, name);
			if (tp == null) {
				continue;
			}
			if (tp.getNestedParams() != null) {
				// name + "_" builds the child prefix, the same scheme toDataTree uses.
				readValues((Element) n, tp.getNestedParams().getParameter(), name + "_");
			} else {
				// getTextContent joins all descendant text, so an element given a leaf parameter
				// is read as plain text.
				tp.setDefaultValue(n.getTextContent());
			}
		}
	}

	private static TParameter findParameter(List<TParameter> params, String name) {
		for (TParameter tp : params) {
			if (name.equals(tp.getName())) {
				return tp;
			}
		}
		return null;
	}
}
