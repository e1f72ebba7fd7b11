/*
 * Runs the export by hand: authenticates with client id "2" and prints the session key, then sets
 * up configuration, a database connection and EUR as base currency before sending an upload
 * request and printing its response.
 */
package ie.torletec.webproduct.export.restfulservices;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.common.Money;

public class TestHttpConnection {

    String urlParameters;

    public static void main(String[] args) {
        String targetURL = "http://shop.example/api/";

        AuthenticationRequest authenticationRequest = new AuthenticationRequest(targetURL, "2");
        authenticationRequest.processRequest();
        System.out.println("Response from server = " + authenticationRequest.getAuthenticationString());

        setupTest();

        UploadProductsRequest uploadProductsRequest = new UploadProductsRequest(targetURL, authenticationRequest);
        uploadProductsRequest.executeUploadProductsRequest();
        System.out.println("Response from uploadProducts service = " + uploadProductsRequest.getResponse());
    }

    private static void setupTest() {
        Configuration.create("config.ini");
        DBConnection.newConnection("Tunnel_DemoShop", "informix", "DATABASE");
        Money.setBaseCurrency("EUR");
    }
}
