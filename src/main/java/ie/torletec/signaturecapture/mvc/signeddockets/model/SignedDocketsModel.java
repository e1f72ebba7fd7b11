/*
 * Operations a signed-dockets view calls on its model; each handle method takes a row index into
 * getBeanTableModel. addObserver matches Observable's signature, so Observable subclasses meet it
 * without extra code.
 */
package ie.torletec.signaturecapture.mvc.signeddockets.model;

import ie.galrirel.common.BeanTableModel;
import ie.torletec.signaturecapture.mvc.signeddockets.model.strategy.DocketStrategy;

import java.io.File;
import java.util.List;
import java.util.Observer;

public interface SignedDocketsModel {

    void setDocketStrategy( DocketStrategy docketStrategy );
    void handleViewDocket(int selectedRow);
    void handlePrintDocket(int selectedRow);
    void handleEmailDocket(int selectedRow);
    BeanTableModel getBeanTableModel();
    void addObserver( Observer model );
    List<File> getLocalDocketFileList();
}
