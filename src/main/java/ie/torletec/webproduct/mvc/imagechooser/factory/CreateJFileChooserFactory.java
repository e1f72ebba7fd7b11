/*
 * Creates Swing file choosers that only allow picking directories, titled for choosing an image
 * directory and without the accept-all file filter.
 */
package ie.torletec.webproduct.mvc.imagechooser.factory;

import java.io.File;

import javax.swing.JFileChooser;

public class CreateJFileChooserFactory {

  /**
   * Shared by both factory methods; each call replaces it with a new chooser before the defaults
   * are applied.
   */
  private static JFileChooser chooser;

  public static JFileChooser createDirectoryOnlyJFileChooser() {
    chooser = new JFileChooser();
    setChooserDirectoryOnlyDefaults();
    return chooser;
  }

  private static void setChooserDirectoryOnlyDefaults() {
    chooser.setDialogTitle("Choose Image Directory");
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setAcceptAllFileFilterUsed(false);
  }

  public static JFileChooser createDirectoryOnlyJFileChooser(File defaultImageDirectory) {
    chooser = new JFileChooser();
    setChooserDirectoryOnlyDefaults();
    chooser.setCurrentDirectory(defaultImageDirectory);
    return chooser;
  }

}
