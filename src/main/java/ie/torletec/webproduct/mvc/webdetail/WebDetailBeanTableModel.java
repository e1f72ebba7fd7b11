package ie.torletec.webproduct.mvc.webdetail;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.TableModelEditorManager;
import ie.torletec.webproduct.mvc.webdetail.factory.WebDetailBean;
import ie.torletec.webproduct.mvc.webdetail.factory.WebDetailBeanTableFactory;

import java.math.BigDecimal;
import java.util.List;
import java.util.Observable;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * This class will contain a list of ProductType objects.
 * It maintains a BeanTableModel.
 *
 * The model listener will react to table events and save the changed
 * bean to the database.
 *
 * This class also provides notification of events.
 */
public class WebDetailBeanTableModel extends Observable
{
    private List<ProductType> productTypeList;
    private BeanTableModel webDetailBeanTableModel;

    /**
     * The update for a list of entities takes place here.
     * @param productTypeList
     */
    void setProductTypeList(final List<ProductType> productTypeList)
    {
        this.productTypeList = productTypeList;
        createBeanTableModel();

    }

    /**
     * The factory class creates the BeanTableModel for population of the WebDetail
     * table.
     */
    private void createBeanTableModel()
    {
        // Each new product list replaces the table model, so listeners and the editor are attached
        // again to the new instance.
        WebDetailBeanTableFactory factory = new WebDetailBeanTableFactory(productTypeList);
        webDetailBeanTableModel = factory.getBeanTableModel();
        webDetailBeanTableModel.setEditorManager(new WebDetailTableModelEditor());
        setupListeners();
        // Observers are told only after listeners are attached, so the panel receives a fully
        // wired model.
        fireUpdateEvent();
    }

    private void fireUpdateEvent()
    {
        setChanged();
        notifyObservers();
    }

    public BeanTableModel getBeanTableModel()
    {
        return webDetailBeanTableModel;
    }

    private void setupListeners()
    {
        getBeanTableModel().addTableModelListener(new WebDetailTableModelListener());
    }

    /**
     * Catch the events from the table and save the changed row.
     */
    private class WebDetailTableModelListener implements TableModelListener
    {

        @Override
        public void tableChanged(TableModelEvent e)
        {
            // Only the first changed row is saved; an event covering several rows saves just that
            // one.
            processBean(e.getFirstRow());
        }
    }

    private void processBean(int index)
    {
        // The index is a model row index as delivered by the event.
        WebDetailBean bean = (WebDetailBean) getBeanTableModel().getBean(index);
        processBean(bean);
    }

    /**
     * Save a WebDetailBean back to the database
     * @param bean
     */
    public void processBean(WebDetailBean bean)
    {
        SaveWebDetailBean saveDAO = new SaveWebDetailBean(bean);

        saveWebDetailBeanDAO(saveDAO);
    }

    private void saveWebDetailBeanDAO(SaveWebDetailBean saveDAO)
    {
        try
        {
            saveDAO.saveBean();
        }
        catch (JDataUserException ex)
        {
            // The checked save failure is rethrown unchecked so it can leave the listener
            // callback.
            throw new RuntimeException("Failed to save product Type Web Detail", ex);
        }
    }

    private class WebDetailTableModelEditor implements TableModelEditorManager
    {

        @Override
        public boolean isCellEditable(int row, int column, TableModel source)
        {
            // Editability depends on the cell's current value, so a BigDecimal cell is read-only
            // in any column.
            Object obj = source.getValueAt(row, column);
            // Column 2 is never editable.
            if (column == 2)
            {
                return false;
            }
            if (obj instanceof BigDecimal)
            {
                return false;
            }
            return true;
        }
    }
}
