/*
 * Wraps a Jersey client around a remote "trigger" resource. It can fetch the resource as XML, fire
 * a trigger by id, and put an XML entity back. close destroys the underlying client, so the
 * instance should not be used after it.
 */
package ie.torletec.hire.workshop.trigger.bean.service;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import java.text.MessageFormat;

public class TriggerClient {
    private WebResource webResource;
    private Client client;
    /**
     * The default root. The constructor uses it, and setBaseURI can replace it.
     */
    private static final String BASE_URI = "http://localhost:9090/WorkshopTriggerManager/webresources";
    public TriggerClient() {
        client = Client.create(new DefaultClientConfig());
        webResource = client.resource(BASE_URI).path("trigger");
    }

    /**
     * Keeps the same client and rebuilds the resource, so the "trigger" segment is still appended.
     */
    public void setBaseURI(String baseURI) {
        webResource = client.resource(baseURI).path("trigger");
    }

    public String getXml() throws UniformInterfaceException {
        WebResource resource = webResource;
        return resource.accept("application/xml").get(String.class);

    }

    public String completeAction(String workshopTriggerId) throws UniformInterfaceException {
        WebResource resource = webResource;
        // The id is put into the "fire/{id}" path under the trigger resource. WebResource values
        // are immutable, so the shared webResource field stays as it was.
        resource = resource.path(MessageFormat.format("fire/{0}", new Object[]{workshopTriggerId}));
        return resource.get(String.class);
    }

    public void putXml(Object requestEntity) throws UniformInterfaceException {
        // Sends the entity as application/xml to the base trigger resource and ignores the
        // response body.
        webResource.type("application/xml").put(requestEntity);
    }

    public void close() {
        client.destroy();
    }

}
