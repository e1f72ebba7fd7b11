/*
 * Lays out image panels in Swing containers, either as a four-column grid or as a left-aligned
 * flow whose panels report to a display model. Each build first copies the panels into a filtered
 * list. A null or empty filter keeps all of them; otherwise only panels whose image URL contains
 * the filter text, ignoring case, are kept. Layout and child adding then work from that filtered
 * list.
 */
package ie.torletec.webproduct.mvc.imagechooser.factory;

import ie.torletec.webproduct.mvc.displayproductimages.DefaultImagePropertyChangeListener;
import ie.torletec.webproduct.mvc.displayproductimages.DisplayProductImagesModel;
import ie.torletec.webproduct.mvc.imagechooser.ImagePanel;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class AssembleImagesPanelFactory {

  private final int NUMBER_OF_COLUMNS = 4;
  private List<ImagePanel> images = new ArrayList<>();
  private List<ImagePanel> filteredImages;
  private String imageFilenameFilter = "";

  public AssembleImagesPanelFactory(List<ImagePanel> images) {
    this.images = images;
    this.imageFilenameFilter = "";
  }

  public AssembleImagesPanelFactory(List<ImagePanel> images, String imageFilenameFilter) {
    this.images = images;
    this.imageFilenameFilter = imageFilenameFilter;
  }

  public JPanel createGridOfImagesPanel() {
    filterImagesIfRequired();
    JPanel gridPanel = new JPanel();
    setGridLayoutOnPanel(gridPanel);
    addPanelsToParent(gridPanel);
    return gridPanel;
  }

  private void filterImagesIfRequired() {
    // Rebuilt on every call, so both create methods use the current images and filter.
    filteredImages = new ArrayList<>();
    if (imageFilenameFilter == null || imageFilenameFilter.equals("")) {
      filteredImages.addAll(images);
    } else {
      filterImages();
    }
  }

  private void filterImages() {
    for (ImagePanel image : images) {
      // Both sides are upper-cased, so the filter jpg matches A.JPG.
      if (image.getImageURL().toUpperCase().contains(imageFilenameFilter.toUpperCase())) {
        filteredImages.add(image);
      }
    }

  }

  public JPanel createFlowOfImagesForDisplayPanel(DisplayProductImagesModel model) {
    filterImagesIfRequired();
    JPanel flowPanel = new JPanel();
    flowPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
    addMouseListenerToPanels(model);
    addPanelsToParent(flowPanel);
    return flowPanel;
  }

  private void setGridLayoutOnPanel(JPanel parentPanel) {
    // Rows are the ceiling of count over four: 9 panels give 9/4 = 2, plus one row for the
    // remainder 1, so 3 rows; 0 panels give 0 rows.
    int numberOfRows = filteredImages.size() / NUMBER_OF_COLUMNS;
    if (isExtraRowNeeded()) {
      numberOfRows++;
    }
    parentPanel.setLayout(new GridLayout(numberOfRows, NUMBER_OF_COLUMNS, 5, 5));
  }

  private boolean isExtraRowNeeded() {
    if (filteredImages.size() % NUMBER_OF_COLUMNS == 0) {
      return false;
    }
    return true;
  }

  private void addPanelsToParent(JPanel parentPanel) {
    for (ImagePanel panel : filteredImages) {
      // Every ImagePanel passed in must also be a JPanel, or this cast throws ClassCastException.
      parentPanel.add((JPanel) panel);
    }
  }

  private void addMouseListenerToPanels(DisplayProductImagesModel model) {
    for (ImagePanel panel : filteredImages) {
      ((JPanel) panel).addPropertyChangeListener(new DefaultImagePropertyChangeListener(model));
    }
  }

}
