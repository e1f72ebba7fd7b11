/*
 * Reads the whole body of the answer from an HttpURLConnection that the caller has already set up.
 * The body is decoded as UTF-8 into a StringBuilder, and each line ends with a carriage return in
 * place of its own terminator.
 */
package ie.torletec.webproduct.export.restfulservices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Reads the body of the server's answer, line by line, each line followed by '\r'.
 */
class GetHttpResponse {

    private final HttpURLConnection connection;

    GetHttpResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    StringBuilder getResponseString() throws IOException {
        StringBuilder response = new StringBuilder();
        // getInputStream sends the request if it has not gone yet. An error status makes it throw
        // IOException, so the caller gets that exception rather than an error body.
        BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = rd.readLine()) != null) {
                response.append(line);
                // readLine drops "\n", "\r" or "\r\n", so every line, the last included, ends with
                // '\r': "a\nb" gives "a\rb\r". An empty body gives an empty builder.
                response.append('\r');
            }
        } finally {
            // Closing the reader in finally also closes the connection's stream when a read fails.
            rd.close();
        }
        return response;
    }
}
