/*
 * Writes the parameter string as the body of a connection the caller has opened for output, then
 * closes the stream to end the body.
 */
package ie.torletec.webproduct.export.restfulservices;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Writes the form-encoded parameters as the body of the request.
 */
class SendRequestOutputStream {

    void sendRequest(HttpURLConnection connection, String urlParameters) throws IOException {
        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
        try {
            // writeBytes keeps only the low byte of each char, so the parameters must already be
            // ASCII, as URL encoding makes them.
            wr.writeBytes(urlParameters);
            wr.flush();
        } finally {
            wr.close();
        }
    }
}
