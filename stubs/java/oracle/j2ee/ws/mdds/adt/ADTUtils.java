/*
 * Stand-in for the host application server's message model (outside code that no registry
 * serves): sample values and sample data trees.
 */
package oracle.j2ee.ws.mdds.adt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.webservices.mdds.AtomicPrototype;
import oracle.webservices.mdds.ComplexPrototype;
import oracle.webservices.mdds.MessagePrototype;
import oracle.webservices.mdds.Prototype;

public class ADTUtils {

    private static final Map<String, Object> SAMPLE_VALUES;

    static {
        Map<String, Object> samples = new LinkedHashMap<String, Object>();
        for (String type : new String[] { "string", "normalizedString", "anyType", "anySimpleType" }) {
            samples.put(type, "string");
        }
        for (String type : new String[] { "int", "long", "short", "byte", "integer", "nonNegativeInteger",
                                          "positiveInteger", "unsignedLong", "unsignedInt", "unsignedShort",
                                          "unsignedByte" }) {
            samples.put(type, "3");
        }
        samples.put("nonPositiveInteger", "-3");
        samples.put("negativeInteger", "-3");
        samples.put("boolean", "false");
        samples.put("double", "3.14");
        samples.put("float", "3.14");
        samples.put("decimal", "3.14");
        samples.put("dateTime", "2024-01-01T12:00:00");
        samples.put("date", "2024-01-01");
        samples.put("time", "12:00:00");
        samples.put("duration", "P1D");
        samples.put("gYear", "2024");
        samples.put("gYearMonth", "2024-01");
        samples.put("gMonth", "--01");
        samples.put("gMonthDay", "--01-01");
        samples.put("gDay", "---01");
        samples.put("base64Binary", "AAECAw==");
        samples.put("hexBinary", "00010203");
        samples.put("anyURI", "http://www.example.com");
        samples.put("QName", "name");
        samples.put("NOTATION", "name");
        samples.put("token", "token");
        samples.put("language", "en");
        samples.put("Name", "name");
        samples.put("NCName", "name");
        samples.put("NMTOKEN", "token");
        samples.put("NMTOKENS", "token");
        samples.put("ID", "id1");
        samples.put("IDREF", "id1");
        samples.put("IDREFS", "id1");
        samples.put("ENTITY", "entity");
        samples.put("ENTITIES", "entity");
        SAMPLE_VALUES = Collections.unmodifiableMap(samples);
    }

    /** A sample value (a String) for each XML Schema built-in type, keyed by its local name. */
    public static Map<String, Object> getSampleValueMap() {
        return SAMPLE_VALUES;
    }

    /**
     * A data tree of sample values: for a message a map from part name to value, for a complex
     * prototype a map from child name to value, for an atomic prototype its sample String.
     */
    public static Object sampleAdtFromPrototype(Prototype prototype) {
        if (prototype instanceof MessagePrototype) {
            MessagePrototype message = (MessagePrototype) prototype;
            Map<String, Object> values = new LinkedHashMap<String, Object>();
            for (int i = 0; i < message.getNumParts(); i++) {
                values.put(message.getPartName(i), sampleAdtFromPrototype(message.getPartPrototype(i)));
            }
            return values;
        }
        if (prototype instanceof ComplexPrototype) {
            ComplexPrototype complex = (ComplexPrototype) prototype;
            Map<String, Object> values = new LinkedHashMap<String, Object>();
            for (int i = 0; i < complex.getNumParts(); i++) {
                values.put(complex.getPart(i).getName(), sampleAdtFromPrototype(complex.getPart(i).getPrototype()));
            }
            return values;
        }
        if (prototype instanceof AtomicPrototype) {
            AtomicPrototype atomic = (AtomicPrototype) prototype;
            if (atomic.getEnumeration() != null) {
                return atomic.getEnumeration();
            }
            Object sample = SAMPLE_VALUES.get(atomic.getType());
            return sample == null ? "string" : sample;
        }
        return null;
    }
}
