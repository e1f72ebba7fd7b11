/*
 * Turns image locations into lists of image panels for a product type, from either of two sources.
 * From the product type, image URLs are read from its stored web-image records and wrapped as
 * default-item panels. From a directory, the canonical paths of files with JPG, GIF or PNG
 * extensions become check-box panels. All state lives in static fields that each call overwrites,
 * so the returned list and imageFiles reflect only the latest call.
 */
package ie.torletec.webproduct.mvc.imagechooser.factory;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebImageDAO;
import ie.torletec.webproduct.mvc.imagechooser.ImagePanel;
import ie.torletec.webproduct.mvc.imagechooser.factory.imagelist.ImageCheckBoxPanelList;
import ie.torletec.webproduct.mvc.imagechooser.factory.imagelist.ImageDefaultItemPanelList;
import ie.torletec.webproduct.mvc.imagechooser.factory.imagelist.ListOfPanels;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CreateListOfImagesFactory {

  /**
   * Stored upper-case; the extension check upper-cases the file name too, so a.Png matches .PNG
   * while photo.jpeg matches none.
   */
  private static List<String> imageExtensions = new ArrayList<>();
  private static List<ImagePanel> imagePanelList;
  private static String[] imageFiles;
  private static ProductType productType;
  private static int i = 0;

  static {
    imageExtensions.add(".JPG");
    imageExtensions.add(".GIF");
    imageExtensions.add(".PNG");
  }

  public static List<ImagePanel> createListOfImagesFromProductType(ProductType productType) {
    CreateListOfImagesFactory.productType = productType;
    imageFiles = getImageFilesFromProductType(productType);
    constructImageDefaultItemPanelList();
    return imagePanelList;
  }

  /**
   * Fills the static imageFiles as a side effect and returns that same array, with one URL per
   * record in the order the records come back.
   */
  public static String[] getImageFilesFromProductType(ProductType productType) {
    List<ProductTypeWebImageDAO> ptWebList = ProductTypeWebImageDAO.getProductTypeImages(productType);
    castListToStringArrayOfImageURLs(ptWebList);
    return imageFiles;
  }

  private static void castListToStringArrayOfImageURLs(List<ProductTypeWebImageDAO> ptWebList) {
    imageFiles = new String[ptWebList.size()];
    int i = 0;
    for (ProductTypeWebImageDAO dao : ptWebList) {
      imageFiles[i++] = dao.getImageUrl();
    }
  }

  public static List<ImagePanel> createListOfImagesFromDirectory(ProductType productType, File directoryPath) {
    CreateListOfImagesFactory.productType = productType;
    // listFiles returns null when directoryPath is not a listable directory, and castToStringArray
    // then throws NullPointerException, so callers must pass an existing directory.
    imageFiles = castToStringArray(directoryPath.listFiles(getImageFileFilter()));
    constructImageCheckBoxPanelList();
    return imagePanelList;
  }

  private static String[] castToStringArray(File[] fileArray) {
    String[] array = new String[fileArray.length];
    for (int i = 0; i < fileArray.length; i++) {
      try {
        array[i] = fileArray[i].getCanonicalPath();
      } catch (IOException ex) {
        Logger.getLogger(CreateListOfImagesFactory.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    return array;
  }

  private static FilenameFilter getImageFileFilter() {
    FilenameFilter filter = new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return acceptImageFilesOnly(name);
      }
    };
    return filter;
  }

  private static boolean acceptImageFilesOnly(String name) {
    if (isDirectory(name)) {
      return false;
    }
    if (extensionNotAnImageExtension(name)) {
      return false;
    } 
          return true;
  }

  private static boolean isDirectory(String name) {
    return new File(name).isDirectory();
  }

  private static boolean extensionNotAnImageExtension(String filename) {
    for (String extension : imageExtensions) {
      if (filename.toUpperCase().endsWith(extension.toUpperCase())) {
        return false;
      }
    }
    return true;
  }

  private static void constructImageDefaultItemPanelList() {
    ListOfPanels panelList = new ImageDefaultItemPanelList(productType, imageFiles);
    imagePanelList = panelList.getListOfPanels();
  }

  private static void constructImageCheckBoxPanelList() {
    ListOfPanels panelList = new ImageCheckBoxPanelList(productType, imageFiles);
    imagePanelList = panelList.getListOfPanels();
  }

}
