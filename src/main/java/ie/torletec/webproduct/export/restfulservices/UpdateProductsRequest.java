/*
 * Sends product updates as a series of authenticated POST requests, one per XML chunk produced by
 * the web product XML generator. Before each chunk it re-runs the given AuthenticationRequest and
 * copies its fresh session key and timestamp, which feed both the hash and the parameters. The
 * total chunk count is stored so every response event reports it as the progress maximum.
 */
package ie.torletec.webproduct.export.restfulservices;

import ie.galrirel.JData.Configuration;
import ie.torletec.webproduct.xmlgenerator.WebProductXMLGenerator;
import ie.torletec.webproduct.xmlgenerator.WebProductXMLGeneratorFactory;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGenerator;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.GeneratedWebProductsListStrategy;

public class UpdateProductsRequest extends AbstractHttpConnection {

    private AuthenticationRequest authenticationRequest;
    private String authenticationKey;
    private long timestamp;

    private WebProductXMLGenerator webProductXMLGenerator;

    public UpdateProductsRequest(String targetUrl, AuthenticationRequest authenticationRequest) {
        super(targetUrl + Configuration.retrieve().getValue("UpdateProductEndPoint"), "POST");
        setAuthentication(authenticationRequest);
        webProductXMLGenerator = new WebProductXMLGenerator(XMLGenerator.UPDATE);
    }

    /**
     * Replaces the default update generator; call before executeUpdateProductsRequest for it to
     * take effect.
     */
    public void setProductXMLStrategy(GeneratedWebProductsListStrategy strategy) {
        webProductXMLGenerator = WebProductXMLGeneratorFactory.getWebProductXMLGenerator(strategy);
    }

    private void setAuthentication(AuthenticationRequest authenticationRequestArg) {
        authenticationRequest = authenticationRequestArg;
        authenticationKey = authenticationRequest.getAuthenticationString();
        this.timestamp = authenticationRequest.getTimestamp();
    }

    public void executeUpdateProductsRequest() {
        generateHash();
        webProductXMLGenerator.populateXML();
        totalCountOfProducts = webProductXMLGenerator.getXmlOutputList().size();
        loopThroughProducts();
    }

    private void loopThroughProducts() {
        for (String xmlUploadData : webProductXMLGenerator.getXmlOutputList()) {
            handleSendingUpdateRequest(xmlUploadData);
            // Pauses after each chunk, including the last, only when there are more than two: 3
            // chunks give 3 requests and 3 pauses, 2 chunks give none.
            if(webProductXMLGenerator.getXmlOutputList().size() > 2) {
                addDelayInMinutes();
            }
        }
    }

    private void handleSendingUpdateRequest(String xmlUploadData) {
        // Stored in the field because buildUrlParameters reads it during executeHttpRequest.
        this.xmlUploadData = xmlUploadData;
        authenticationRequest.processRequest();
        setAuthentication(authenticationRequest);
        executeHttpRequest();
    }


    @Override
    protected String createTxtToHash() {
        StringBuilder hashKey = new StringBuilder();
        // Session key "abc" with timestamp 1000 hashes the text "abc1000"; the key is trimmed the
        // same way for the session_key parameter.
        hashKey.append(authenticationKey.trim()).append(Long.toString(timestamp));
        return hashKey.toString();
    }


   @Override
   protected void buildUrlParameters() {
        buildUrlParameters = new BuildUrlParameters();
        buildUrlParameters.put("session_key", authenticationKey.trim());
        buildUrlParameters.put("data", xmlUploadData);
        buildUrlParameters.put("ts", timestamp);
        buildUrlParameters.put("hash", hash);

    }

   private String getXMLUploadData() {
       webProductXMLGenerator.populateXML();
       return webProductXMLGenerator.getXMLString();
   }
}
