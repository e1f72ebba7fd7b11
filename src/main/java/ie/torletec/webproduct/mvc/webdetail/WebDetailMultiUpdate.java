/*
 * Sends the beans of the selected table rows to a product update service and shows the server's
 * responses as they arrive. updateProducts does nothing for a null or empty selection; otherwise
 * it shows a non-modal response dialog and starts a thread that builds a ListFromWebDetailBeans
 * from the rows and calls ProductExportModel.runProductUpdate. This object observes that export
 * model, and each notified ServerResponseDTO is appended to the dialog.
 */
package ie.torletec.webproduct.mvc.webdetail;

import ie.torletec.webproduct.export.restfulservices.ServerResponseDTO;
import ie.torletec.webproduct.mvc.serviceresponse.ServiceResponseDialog;
import ie.torletec.webproduct.mvc.webdetail.factory.GetWebDetailBeanListFromModel;
import ie.torletec.webproduct.mvc.webproduct.productexport.ProductExportModel;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.ListFromWebDetailBeans;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

class WebDetailMultiUpdate implements Observer
{
    
    WebDetailBeanTableModel model;
    
    List<Integer> selectedRows;
    
    ListFromWebDetailBeans listFromWebDetailBeans;
    
    /**
     * Holds the string returned by runProductUpdate; it stays empty until the worker thread
     * finishes that call.
     */
    String serverResponse = "";
    
    ServiceResponseDialog serverResponseDialog = new ServiceResponseDialog();
    
    
    
    public WebDetailMultiUpdate(WebDetailBeanTableModel model, 
                                List<Integer> selectedRows)
    {
        this.model = model;
        this.selectedRows = selectedRows;
        
        init();
    }
    
    
    private void init()
    {
        serverResponseDialog.setModal(false);
    }
    
    
    
    public void updateProducts()
    {
        if(selectedRows == null || selectedRows.isEmpty())
        {
            return;
        }

        serverResponseDialog.showMe(true);
        // The request runs on its own thread, so updateProducts returns at once while the response
        // dialog stays open.
        Thread t = new Thread()
        {
            @Override
            public void run()
            {

                proceedWithUpdateProducts();

            }

        };
        t.start();
    }
        
    
    
    private void proceedWithUpdateProducts()
    {
        createStrategyForUpdate();
        executeProductUpdateRequestHandler();
    }
    

    private void createStrategyForUpdate()
    {
        GetWebDetailBeanListFromModel getWebDetailBeanListFromModel = 
                new GetWebDetailBeanListFromModel(model, selectedRows);
        
        listFromWebDetailBeans = new ListFromWebDetailBeans(
                getWebDetailBeanListFromModel.getWebDetailBeans());
    }
    
    
    
    
    private void executeProductUpdateRequestHandler()
    {
        ProductExportModel productExportModel = new ProductExportModel();
        // Registered before runProductUpdate so that responses notified during the run reach
        // update.
        productExportModel.addObserver(this);
        serverResponse = productExportModel.runProductUpdate(listFromWebDetailBeans);
    }
    
    
    
    
    
    @Override
    public void update(Observable o, Object arg)
    {
        // Expects every notification argument to be a ServerResponseDTO; any other type fails this
        // cast.
        ServerResponseDTO responseDTO = (ServerResponseDTO)arg;
        
        serverResponseDialog.appendMessage(responseDTO);
    }
    
    
}
