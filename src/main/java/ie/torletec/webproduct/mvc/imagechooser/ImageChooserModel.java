/*
 * Holds the image chooser's state (chosen directory, current list of image panels and filename
 * filter) and notifies observers when the list or the filter changes. The list is rebuilt only
 * when a directory is loaded, so filtering keeps existing panels and their check states, while a
 * new directory replaces them all. initialize must come before the other methods because it
 * creates the helper and chooser they depend on.
 */
package ie.torletec.webproduct.mvc.imagechooser;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.webproduct.mvc.imagechooser.factory.AssembleImagesPanelFactory;
import ie.torletec.webproduct.mvc.imagechooser.factory.CreateJFileChooserFactory;
import ie.torletec.webproduct.mvc.imagechooser.factory.CreateListOfImagesFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class ImageChooserModel extends Observable
{

    private JFileChooser choose;
    private List<ImagePanel> images = new ArrayList<>();
    private File directory;
    private ProductTypeImageUtils productTypeImageUtils;
    private ProductType productType;
    private String imageNameFilter = "";

    public JPanel createGridOfImagesPanel()
    {
        // A new panel is built on each call from the full list and the current filter; the list
        // itself is never reduced by filtering.
        return new AssembleImagesPanelFactory(images, imageNameFilter).createGridOfImagesPanel();
    }

    void initialize(ProductType productType)
    {
        this.productType = productType;
        productTypeImageUtils = new ProductTypeImageUtils(productType);
        // The helper must already exist here, since the chooser starts in the helper's default
        // directory.
        choose = CreateJFileChooserFactory.createDirectoryOnlyJFileChooser(
                productTypeImageUtils.getDefaultImageDirectory());
        loadDefaultImageDirectory();
    }

    List<ImagePanel> getImages()
    {
        // Returns the field itself, not a copy.
        return images;
    }

    public void chooseImageDirectory()
    {
        // Only an approved choice reloads; cancelling keeps the current directory and list and
        // sends no notification.
        if (choose.showOpenDialog(Helper.getMasterFrame()) == JFileChooser.APPROVE_OPTION)
            generateImageList();
    }

    public void loadDefaultImageDirectory()
    {
        directory = productTypeImageUtils.getDefaultImageDirectory();
        createImageListAndNotifyObservers();
    }

    private void generateImageList()
    {
        directory = choose.getSelectedFile();
        createImageListAndNotifyObservers();
    }

    private void createImageListAndNotifyObservers()
    {
        images = CreateListOfImagesFactory.createListOfImagesFromDirectory(productType, directory);
        // setChanged is required first, otherwise Observable's notifyObservers sends nothing.
        setChanged();
        notifyObservers();
    }

    String getDirectoryCanonicalPath()
    {
        String path = "";
        try
        {
            path = directory.getCanonicalPath();
        }
        catch (IOException ex)
        {
            // On failure the error is logged and the empty string is returned, so the path field
            // is cleared instead of the update failing.
            Logger.getLogger(ImageChooserModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return path;
    }

    void associateImagesWithProductType()
    {
        productTypeImageUtils.associateImagesWithProduct(images);
    }

    public void filterByFilename(String filter)
    {
        imageNameFilter = filter;
        setChanged();
        notifyObservers();
    }
}
