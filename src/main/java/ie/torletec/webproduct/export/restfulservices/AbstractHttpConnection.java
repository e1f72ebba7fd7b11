/*
 * Base for form-encoded HTTP requests whose body carries a keyed hash: a subclass supplies the
 * text to hash and the parameter map, and executeHttpRequest then hashes, builds the parameters,
 * parses the target URL and sends them. Sending runs createConnection, sendRequest and
 * receiveResponse in turn, sharing the open connection and the last response through fields. Each
 * response replaces the stored one and is announced to property change listeners as a
 * ServerResponseDTO carrying the product count. URL and exchange failures are rethrown as
 * RuntimeException, and the connection is disconnected whether or not the request succeeded.
 */
package ie.torletec.webproduct.export.restfulservices;

import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.webproduct.export.hash.HashingFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractHttpConnection {
    //The connection object
    HttpURLConnection connection;
    /**
     * Subclasses replace this map in buildUrlParameters; its encoded string is both the request
     * body and the source of Content-Length.
     */
    protected BuildUrlParameters buildUrlParameters = new BuildUrlParameters();

    protected String xmlUploadData;

    URL url;
    BufferedReader rd;
    /**
     * Empty until the first response, so getResponse before any request returns an empty builder.
     */
    StringBuilder response = new StringBuilder();

    private String targetURL;

    private String requestMethod;

    protected String hash;

    protected PropertyChangeSupport serverResponsePropertyChange;
    public static String SERVER_RESPONSE = "AbstractHttpConnection.serverResponse";
    protected int totalCountOfProducts = 0;

    public AbstractHttpConnection(String targetURL, String requestMethod) {
        this.targetURL = targetURL;
        this.requestMethod = requestMethod;
        // init creates the PropertyChangeSupport, which must exist before listeners are added or a
        // response is received.
        init();
    }

    protected void executeHttpRequest() {
        //Make the connection
        connection = null;
        // The hash comes first because buildUrlParameters puts it into the map, and the map must
        // be complete before the connection computes Content-Length and writes the body.
        generateHash();
        buildUrlParameters();
        createURL(getTargetURL());
        processHttpRequest();
    }

    private void createURL(String targetURL) {
        try {
            url = new URL(targetURL);
        } catch (MalformedURLException ex) {
            throw new RuntimeException("Failed to create URL from : " + targetURL, ex);
        }
    }

    private void processHttpRequest() {
        try {
            handleProcessHttpRequest();
        } catch (IOException io) {
            try {
                // On a status other than 200 the error stream is read whole, as the \Z delimiter
                // matches only at end of input, and its text goes into the message. If the status
                // cannot be read (IOException) or no connection was opened (NullPointerException),
                // the original exception's message is used.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    java.util.Scanner s = new java.util.Scanner(connection.getErrorStream());
                    s.useDelimiter("\\Z");
                    throw new RuntimeException("Failed to processHttpRequest : " + s.next(), io);
                } else {
                    throw new RuntimeException("Failed to processHttpRequest : " + io.getLocalizedMessage(), io);
                }
            } catch (IOException ex) {
                throw new RuntimeException("Failed to processHttpRequest : " + io.getLocalizedMessage(), io);
            } catch (NullPointerException ne) {
                throw new RuntimeException("Failed to processHttpRequest : " + io.getLocalizedMessage(), io);
            }
        } finally {
            closeConnection();
        }
    }

    private void handleProcessHttpRequest() throws IOException {
        createConnection();
        sendRequest();
        receiveResponse();
    }

    private void createConnection() throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(requestMethod);
        setRequestProperties();
        setAdditionalProperties();
    }

    private void setRequestProperties() {
        connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        // Byte length of the encoded parameter string, which is the same string sendRequest writes
        // as the body.
        connection.setRequestProperty("Content-Length",
                "" + Integer.toString(buildUrlParameters.getUrlParameters().getBytes().length));
        connection.setRequestProperty("Content-Language", "en-US");
    }

    private void setAdditionalProperties() {
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
    }

    private void sendRequest() throws IOException {
        new SendRequestOutputStream().sendRequest(connection, buildUrlParameters.getUrlParameters());
    }

    private void receiveResponse() throws IOException {
        response = new GetHttpResponse(connection).getResponseString();
        // Because the old value is null, PropertyChangeSupport fires this event for every
        // response, even a repeated identical one.
        serverResponsePropertyChange.firePropertyChange(SERVER_RESPONSE, null, new ServerResponseDTO(response.toString(), totalCountOfProducts));
    }

    public StringBuilder getResponse() {
        return response;
    }

    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public String getTargetURL() {
        return targetURL;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }

    public void generateHash() {
        HashingFactory factory = new HashingFactory(AuthenticationRequest.SECRETKEY);
        String txtToHash = createTxtToHash();
        hash = factory.createSHA256Hash(txtToHash);

        System.out.println("Hash converted  =  " + hash);
    }

    protected abstract String createTxtToHash();

    protected abstract void buildUrlParameters();

    private void init() {
        serverResponsePropertyChange = new PropertyChangeSupport(this);
    }

    public void addPropertyChangeLister(PropertyChangeListener listener) {
        serverResponsePropertyChange.addPropertyChangeListener(listener);
    }

    public void addDelayInMinutes() {
        // Blocks the calling thread for the configured minutes, so 2 minutes sleeps 120000 ms; an
        // interruption is logged and the method returns early.
        int minutes = ConfigurationManager.getWebProductUploadBatchDelayInMinutes();
        try {
            Thread.sleep(60000 * minutes);
        } catch (InterruptedException ex) {
            Logger.getLogger(AbstractHttpConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
