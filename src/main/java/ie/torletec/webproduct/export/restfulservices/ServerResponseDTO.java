/*
 * Carries one server response text plus the product count, stored as the progress bar maximum.
 */
package ie.torletec.webproduct.export.restfulservices;

public class ServerResponseDTO {
    public String responseMessage;
    public int progressBarMaximum;

    public ServerResponseDTO(String responseMessage, int progressBarMaximum) {
        this.responseMessage = responseMessage;
        this.progressBarMaximum = progressBarMaximum;
    }
}
