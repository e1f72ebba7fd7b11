/*
 * Builds default-item image panels, one per image location and tied to the product type, each
 * initially checked when its stored record has image type id 1.
 */
package ie.torletec.webproduct.mvc.imagechooser.factory.imagelist;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.webproduct.mvc.imagechooser.ImageDefaultItemPanel;

public class ImageDefaultItemPanelList extends AbstractListofPanels implements ListOfPanels {

    public ImageDefaultItemPanelList(ProductType productType, String[] imageFiles) {
       super(productType, imageFiles);
     }
    
     @Override
     void addPanelToList(String imageUrl)
     {
          ImageDefaultItemPanel panel = new ImageDefaultItemPanel(productType, imageUrl);
          // The status is set before adding, so each listed panel already shows its starting
          // selection.
          handleIfDefaultImageForProduct(panel);
          imagePanelList.add(panel);
    }

  private void handleIfDefaultImageForProduct(ImageDefaultItemPanel panel) {
    CheckProductImageStatus check = new CheckProductImageStatus(productType, panel);    
    check.setPanelCheckedIfitsDefaultImage();    
  }

}
