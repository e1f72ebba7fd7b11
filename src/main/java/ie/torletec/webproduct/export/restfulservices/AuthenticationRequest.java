/*
 * Obtains a session key from the authentication end point by posting the client id, the current
 * Unix time in seconds and a hash of the two, then keeping the last colon-separated field of the
 * response. Its constructor also loads the shared SECRETKEY that generateHash in the base class
 * uses for every request, so one of these must be constructed before any request is hashed.
 */
package ie.torletec.webproduct.export.restfulservices;

import ie.galrirel.JData.Configuration;

import java.util.StringTokenizer;

public class AuthenticationRequest extends AbstractHttpConnection {

    public static String SECRETKEY;

    private String authenticationString = "";
    private long timestamp;
    private String client_id;



    public AuthenticationRequest(String targetURL, String client_id) {
        super(targetURL + Configuration.retrieve().getValue("AuthenticationEndPoint"), "POST");
        this.client_id = client_id;
        Configuration conf = Configuration.retrieve();
        SECRETKEY = conf.getValue("WebProductAuthenticationKey");

    }

    public String getAuthenticationString() {
        return authenticationString;
    }

    public void processRequest() {
        //ts = unix timestamp NB current time i.e new Date
        timestamp = System.currentTimeMillis() / 1000;

        // timestamp must be set first, as createTxtToHash and buildUrlParameters both read it.
        executeHttpRequest();
        System.out.println("auth parameters = " + buildUrlParameters.getUrlParameters());
        authenticationString = getAuthenticationKeyFromResponse(getResponse());
    }

    @Override
    public String createTxtToHash() {
        StringBuilder txtToHash = new StringBuilder();
        // For client id "2" and timestamp 1000 the text hashed is "21000".
        txtToHash.append(client_id).append(Long.toString(getTimestamp()));
        return txtToHash.toString();
    }



    @Override
  protected void buildUrlParameters() {
        buildUrlParameters = new BuildUrlParameters();
        buildUrlParameters.put("client_id", client_id);
        buildUrlParameters.put("ts", getTimestamp());
        buildUrlParameters.put("hash", hash);
    }

    public String getAuthenticationKeyFromResponse(StringBuilder response) {
        StringTokenizer token = new StringTokenizer(response.toString(), ":");
        String key = "";
        while(token.hasMoreElements()) {
            key = token.nextToken();
        }
        // For a response {"key":"abc"} the tokens are {"key" and "abc"}; the last one, stripped of
        // quotes and braces, gives abc. An empty response yields an empty string.
        return key.replaceAll("\"", "").replaceAll("\\{", "").replaceAll("\\}", "");
    }

    public long getTimestamp() {
        return timestamp;
    }
}
