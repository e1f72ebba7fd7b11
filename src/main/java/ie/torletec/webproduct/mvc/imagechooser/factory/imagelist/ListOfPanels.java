/*
 * Gives callers a built list of image panels, whatever class built it.
 */
package ie.torletec.webproduct.mvc.imagechooser.factory.imagelist;

import ie.torletec.webproduct.mvc.imagechooser.ImagePanel;

import java.util.List;

public interface ListOfPanels {
          public List<ImagePanel> getListOfPanels();
}
