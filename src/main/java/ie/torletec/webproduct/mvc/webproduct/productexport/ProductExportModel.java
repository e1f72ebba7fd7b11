/*
 * Runs product uploads and updates against the configured web shop and passes every server
 * response on to its observers. Each run first builds a fresh AuthenticationRequest and checks
 * that the secret key and website URL are set, and only then authenticates and sends the request.
 * The model subscribes to each request's property changes and relays the ServerResponseDTO from
 * each event through notifyObservers. When a check fails, the error text is broadcast as a DTO and
 * also returned in place of the server response.
 */
package ie.torletec.webproduct.mvc.webproduct.productexport;

import ie.galrirel.JData.Configuration;
import ie.torletec.webproduct.export.restfulservices.AuthenticationRequest;
import ie.torletec.webproduct.export.restfulservices.ServerResponseDTO;
import ie.torletec.webproduct.export.restfulservices.UpdateProductsRequest;
import ie.torletec.webproduct.export.restfulservices.UploadProductsRequest;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.GeneratedWebProductsListStrategy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;

public class ProductExportModel extends Observable implements PropertyChangeListener
{
   /**
    * Replaced on every run by populateAuthenticationRequest and handed to the request built
    * afterwards.
    */
   AuthenticationRequest authenticationRequest;
   private final String webProductWebSiteURL;
   private final String webProductClientId;
   private StringBuilder errorMessage = new StringBuilder();

   public ProductExportModel()
   {
      // Read only once, here, so a later configuration change needs a new model.
      Configuration conf = Configuration.retrieve();
      this.webProductWebSiteURL = conf.getValue("WebProductWebSiteURL");
      this.webProductClientId = conf.getValue("WebProductClientId");
   }

   public String runFullProductRefresh()
   {
      if (!populateAuthenticationRequest())
      {
         return errorMessage();
      }
      UploadProductsRequest uploadProductsRequest = new UploadProductsRequest(this.webProductWebSiteURL,
            this.authenticationRequest);
      // Subscribing before executing lets every response raised during the upload be relayed to
      // observers.
      uploadProductsRequest.addPropertyChangeLister(this);

      uploadProductsRequest.executeUploadProductsRequest();
      return uploadProductsRequest.getResponse().toString();
   }

   public String runFullProductUpdate()
   {
      if (!populateAuthenticationRequest())
      {
         return errorMessage();
      }
      UpdateProductsRequest updateProductsRequest = new UpdateProductsRequest(this.webProductWebSiteURL,
            this.authenticationRequest);
      updateProductsRequest.addPropertyChangeLister(this);
      updateProductsRequest.executeUpdateProductsRequest();
      return updateProductsRequest.getResponse().toString();
   }

   public String runProductUpdate(GeneratedWebProductsListStrategy strategy)
   {
      if (!populateAuthenticationRequest())
      {
         return errorMessage();
      }
      UpdateProductsRequest updateProductsRequest = new UpdateProductsRequest(this.webProductWebSiteURL,
            this.authenticationRequest);
      // Supplies the product XML source for this update, while runFullProductUpdate sets none.
      updateProductsRequest.setProductXMLStrategy(strategy);
      updateProductsRequest.addPropertyChangeLister(this);
      updateProductsRequest.executeUpdateProductsRequest();
      return updateProductsRequest.getResponse().toString();
   }

   private boolean populateAuthenticationRequest()
   {
      // Built before the checks run, so a failed check still replaces the previous request.
      this.authenticationRequest = new AuthenticationRequest(this.webProductWebSiteURL, this.webProductClientId);
      if (!verifyWebProductConfiguration())
         return false;
      // Authentication is processed only after both checks have passed.
      this.authenticationRequest.processRequest();
      return true;
   }

   private boolean verifyWebProductConfiguration()
   {
      // The && stops at the first failure, so if the key and the URL are both empty, only the
      // secret key message is appended.
      if (verifySecretKey() && verifyWebSiteURL())
         return true;
      return false;
   }

   private boolean verifySecretKey()
   {
      if (AuthenticationRequest.SECRETKEY.isEmpty())
      {
         this.errorMessage.append("Error : Secret Key not configured. ");
         return false;
      }
      return true;
   }

   private boolean verifyWebSiteURL()
   {
      if (this.webProductWebSiteURL.isEmpty())
      {
         this.errorMessage.append("Error Website URL not configured. ");
         return false;
      }
      return true;
   }

   @Override
   public void propertyChange(PropertyChangeEvent evt)
   {
      // Expects each event's new value to be a ServerResponseDTO, and any other value throws
      // ClassCastException.
      ServerResponseDTO responseDTO = (ServerResponseDTO) evt.getNewValue();
      setChanged();
      notifyObservers(responseDTO);
   }

   private String errorMessage()
   {
      // Broadcasts the collected error text so that observers show the failure the same way they
      // show server replies.
      ServerResponseDTO responseDTO = new ServerResponseDTO(this.errorMessage.toString(), 1);
      setChanged();
      notifyObservers(responseDTO);
      return this.errorMessage.toString();
   }
}
