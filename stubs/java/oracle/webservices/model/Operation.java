/*
 * Stand-in for the host application server's web service model (outside code that no registry
 * serves): one binding operation.
 */
package oracle.webservices.model;

public class Operation {

    private final String operationName;
    private final Message inputMessage;
    private final Message outputMessage;

    /**
     * @param inputMessage null when the operation has no input
     * @param outputMessage null when the operation has no output
     */
    public Operation(String operationName, Message inputMessage, Message outputMessage) {
        this.operationName = operationName;
        this.inputMessage = inputMessage;
        this.outputMessage = outputMessage;
    }

    public String getOperationName() {
        return operationName;
    }

    public Message getInputMessage() {
        return inputMessage;
    }

    public Message getOutputMessage() {
        return outputMessage;
    }
}
