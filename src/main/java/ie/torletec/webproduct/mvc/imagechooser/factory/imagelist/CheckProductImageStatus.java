/*
 * Marks an image panel as checked from the stored web-image record that matches its product type
 * and image URL. One check sets the panel's image-checked state when any record exists. The other
 * sets its initial checked state only when the record has image type id 1.
 */
package ie.torletec.webproduct.mvc.imagechooser.factory.imagelist;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebImageDAO;
import ie.torletec.webproduct.mvc.imagechooser.ImagePanel;

class CheckProductImageStatus {
  
  private ProductType productType;
  private ImagePanel panel;
  /**
   * Starts false and is only ever set to true, so a missing record leaves the panel unchecked.
   */
  private boolean checked;
  private ProductTypeWebImageDAO productTypeWebImageDAO;

  public CheckProductImageStatus(ProductType productType, ImagePanel panel) {
    this.productType = productType;
    this.panel = panel;
  }
  
  void setPanelCheckedIfitsAssociatedWithProduct() {
    checkIfImageAssociatedWithProduct();
    panel.setImageChecked(checked);
  }
  
  private void checkIfImageAssociatedWithProduct()
  {
    getProductTypeWebImageDAO();
    if (productTypeWebImageDAO != null) {
      checked = true;
    }    
  }
  
  void setPanelCheckedIfitsDefaultImage() {
    checkIfImageIsDefaultForProduct();
    panel.setInitialImageChecked(checked);
  }
  
  private void checkIfImageIsDefaultForProduct()
  {
    getProductTypeWebImageDAO();
    if (productTypeWebImageDAO != null && productTypeWebImageDAO.getImageTypeId() == 1) {
      checked = true;
    }    
  }

  private void getProductTypeWebImageDAO() {
    try {
      productTypeWebImageDAO = ProductTypeWebImageDAO.findByImageURL(productType, panel.getImageURL());
    } catch (JDataNotFoundException ex) {
      productTypeWebImageDAO = null;      
    }
  }
  
}
