/*
 * Uploads product data by POST to the configured upload endpoint, one request per XML string
 * produced by WebProductXMLGenerator. executeUploadProductsRequest generates the hash, builds the
 * XML list, stores its size in the inherited totalCountOfProducts and then sends each entry.
 * Before each send the authentication request is processed again and its key and timestamp copied
 * into fields, so createTxtToHash and buildUrlParameters, which the superclass calls back, work
 * from current values.
 */
package ie.torletec.webproduct.export.restfulservices;

import ie.galrirel.JData.Configuration;
import ie.torletec.webproduct.xmlgenerator.WebProductXMLGenerator;

public class UploadProductsRequest extends AbstractHttpConnection
{

	
	private String authenticationKey; 			
	private long timestamp;	
	private AuthenticationRequest authenticationRequest; 
	private WebProductXMLGenerator webProductXMLGenerator;
	

	public UploadProductsRequest(String targetUrl,
			AuthenticationRequest authenticationRequest) {
		// The endpoint URL is targetUrl with the configured "UploadProductEndPoint" value appended
		// directly, so any separator must already be in one of the two parts.
		super(targetUrl + Configuration.retrieve().getValue("UploadProductEndPoint"), "POST");
		setAuthentication(authenticationRequest);
	}

	/**
	 * Called once at construction and again after each processRequest, so the key and timestamp
	 * fields track the latest authentication.
	 */
	private void setAuthentication(AuthenticationRequest authenticationRequestArg) {
		authenticationRequest = authenticationRequestArg;
		authenticationKey = authenticationRequest.getAuthenticationString();
		timestamp = authenticationRequest.getTimestamp();
	}
	
	public void executeUploadProductsRequest() {
		generateHash();
		generateWebProductXmlGenerator();
		totalCountOfProducts = webProductXMLGenerator.getXmlOutputList().size();
		loopThroughProducts();
	}
	
	private void loopThroughProducts() {
		for(String xmlUploadData : webProductXMLGenerator.getXmlOutputList()) {
			handleSendingUpdateRequest(xmlUploadData);
			// With more than two entries the delay follows every send, the last one included: 3
			// entries give 3 delays, 2 entries give none.
			if(webProductXMLGenerator.getXmlOutputList().size() > 2)  {
				addDelayInMinutes();
			}
		}
	}

	private void generateWebProductXmlGenerator() {
		webProductXMLGenerator = new WebProductXMLGenerator();
		webProductXMLGenerator.populateXML();
	}

	private void handleSendingUpdateRequest(String xmlUploadData) {
		this.xmlUploadData = xmlUploadData;
		// Refresh, copy, then send: the parameters built during executeHttpRequest need the new
		// key and timestamp.
		authenticationRequest.processRequest();
		setAuthentication(authenticationRequest);
		executeHttpRequest();
	}

	/**
	 *  The children must let the superclass i.e. AbstractHttpConnection
	 *  know what text to concatenate before hashing
	 *  See 	{@link AbstractHttpConnection#createTxtToHash()}  
	 */
	@Override
	public String createTxtToHash() {
		StringBuilder hashKey = new StringBuilder();
		// Trimmed key followed by the decimal timestamp, e.g. key "abc " and timestamp 1700 give
		// "abc1700".
		hashKey.append(authenticationKey.trim())
		.append(Long.toString(timestamp));
		return hashKey.toString();
	}
	
	/**
	 *  The children must let the superclass i.e. AbstractHttpConnection
	 *  know what url parameters required.
	 *  See 	{@link AbstractHttpConnection#buildUrlParameters()}  
	 */
	@Override
	protected void buildUrlParameters() {
		buildUrlParameters = new BuildUrlParameters();
		// The key is trimmed here as in the hash text, so both use the same value.
		buildUrlParameters.put("session_key", authenticationKey.trim());
		buildUrlParameters.put("data", xmlUploadData);
		buildUrlParameters.put("ts", timestamp);
		buildUrlParameters.put("hash", hash);
	}

	private String getXMLUploadDataTest() {
		return "<dataimport>uploadProductsService</dataimport>";
	}
	
	private String getXMLUploadData() {
		WebProductXMLGenerator webProductXMLGenerator = new WebProductXMLGenerator();
		webProductXMLGenerator.populateXML();
		return webProductXMLGenerator.getXMLString();
	}
}
