/*
 * Builds a file path for a supplier's image by joining a configured repository root, the
 * supplier's code and the image name with backslashes. The root comes from the
 * WebProductImageRepository configuration value and falls back to "." when that value is empty.
 * The three append steps run in a fixed order on one shared builder.
 */
package ie.torletec.webproduct.mvc.imagechooser.factory;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.purchases.Supplier;

public class AbsoluteImagePathFactory {

 public static String WEB_PRODUCT_IMAGE_REPOSITORY = "WebProductImageRepository";
 
 private String baseImageName;
 private Supplier supplier;
 
 /**
  * Accumulates the path across the append steps and is never cleared, so each further call to
  * createAbsoluteImagePathName appends onto what earlier calls left.
  */
 private StringBuilder absoluteImageName = new StringBuilder();
 
 public AbsoluteImagePathFactory(String baseImageName, Supplier supplier)
 {
  this.baseImageName = baseImageName;
  this.supplier = supplier;
 }
 
 /**
  * Example: root C:\img, supplier code S1 and name test give C:\img\S1\test, while an empty root
  * gives .\S1\test.
  */
 public String createAbsoluteImagePathName()
 {
  generateBaseRepositoryPath();
  addSupplierCodeToPath();
  addExtensionToImageAndAddToEndOfPath();
  return absoluteImageName.toString();
 }

 private void generateBaseRepositoryPath() {
  String baseRepository = getBaseRepositoryPath();
  absoluteImageName.append(baseRepository);
 }
 
 public static String getBaseRepositoryPath() {
  Configuration conf = Configuration.retrieve();
  return getRepositoryOrDefaultToSystemDefault(conf.getValue(WEB_PRODUCT_IMAGE_REPOSITORY));
 }

 private static String getRepositoryOrDefaultToSystemDefault(String repository) {
  if (repository.isEmpty())
     {
       return ".";
     }
   return repository;
}
 
 private void addSupplierCodeToPath()
 {
  absoluteImageName.append("\\");
  absoluteImageName.append(supplier.getCod());
 }

 private void addExtensionToImageAndAddToEndOfPath()
 {
  absoluteImageName.append("\\");
  absoluteImageName.append(baseImageName);
 }
 
 private void addExtensionToImage()
 {
  baseImageName = baseImageName +  ".jpg";
 }

 public static void main(String[] args) {
  setupTest();
  Supplier supplier = Supplier.defaultSupplier();
  AbsoluteImagePathFactory factory = new AbsoluteImagePathFactory("test", supplier);
  System.out.println(factory.createAbsoluteImagePathName());
 }

 private static void setupTest() {
  Configuration.create("config.ini");
  DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
 }

}
