/*
 * Builds check-box image panels, one per image location, each checked when the product type
 * already has a stored web-image record for that URL.
 */
package ie.torletec.webproduct.mvc.imagechooser.factory.imagelist;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.webproduct.mvc.imagechooser.ImageCheckBoxPanel;

public class ImageCheckBoxPanelList extends AbstractListofPanels implements ListOfPanels {

     public ImageCheckBoxPanelList(ProductType productType, String[] imageList) {
          super(productType, imageList);
     }
     
     @Override
     void addPanelToList(String imageUrl)
     {
          ImageCheckBoxPanel panel = new ImageCheckBoxPanel(imageUrl);
          // The checked state is set before the panel is added, so each listed panel already shows
          // it.
          handleIfImageAssociatedWithProduct(panel);
          imagePanelList.add(panel);
     }

  private void handleIfImageAssociatedWithProduct(ImageCheckBoxPanel panel) {
    CheckProductImageStatus check = new CheckProductImageStatus(productType, panel);
    check.setPanelCheckedIfitsAssociatedWithProduct();        
  }

}
