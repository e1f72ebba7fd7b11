/*
 * Base class for building one image panel per image location, in array order; each subclass
 * decides the panel type through addPanelToList.
 */
package ie.torletec.webproduct.mvc.imagechooser.factory.imagelist;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.webproduct.mvc.imagechooser.ImagePanel;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListofPanels implements ListOfPanels {

     protected String[]     imageFiles;
     protected List<ImagePanel>  imagePanelList;
     protected ProductType  productType;

     public AbstractListofPanels(ProductType productType, String[] imageFiles) {
          this.imageFiles = imageFiles;
          this.productType = productType;
          // Runs from the constructor, so addPanelToList executes before any subclass constructor
          // body and may rely only on productType, imageFiles and the fresh list.
          produceList();
     }
     
     public final void produceList()
     {
          imagePanelList = new ArrayList<>();
          for (int i = 0; i < imageFiles.length; i++) {
               addPanelToList(imageFiles[i]);
          }
     }
     
     abstract void addPanelToList(String imageUrl);

     @Override
     public List<ImagePanel> getListOfPanels() {
          return imagePanelList;
     }

}
