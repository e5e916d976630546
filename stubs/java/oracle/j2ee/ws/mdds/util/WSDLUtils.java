/*
 * Stand-in for the host application server's WSDL utilities (outside code that no registry
 * serves).
 */
package oracle.j2ee.ws.mdds.util;

import java.util.List;

public class WSDLUtils {

    /**
     * Returns the first element of the list that is an instance of the class, or null (also for
     * a null list).
     */
    public static Object getExtensibilityElement(List<?> extensibilityElements, Class<?> type) {
        if (extensibilityElements != null) {
            for (Object element : extensibilityElements) {
                if (type.isInstance(element)) {
                    return element;
                }
            }
        }
        return null;
    }
}
