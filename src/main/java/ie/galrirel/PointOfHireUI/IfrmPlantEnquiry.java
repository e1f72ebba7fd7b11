/*
 * Hosts a plant enquiry panel inside the shared enquiry frame and lets a URL dropped on the frame
 * be stored as a web link for the selected plant description.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.dao.PdescWebAddress;
import ie.torletec.hire.ProcessPlantDesc;

public class IfrmPlantEnquiry extends IfrmEnquiry
{
    /**
     * Private so frames are created through newIFrame(); the enquiry panel is handed to the
     * IfrmEnquiry superclass.
     */
    private IfrmPlantEnquiry()
    {
        super(new PnlPlantEnquiry());
    }

    public static IfrmPlantEnquiry newIFrame()
    {
        return new IfrmPlantEnquiry();
    }
    
    public DCSReportJfree8 getReport()
    {
    	return thisEnquiry.getReport();
    }
    
    public void fireDropEvent(String url)
    {
    	// Column 1 of the selected row holds the plant description code; if that code finds no
    	// plant description, the URL is dropped without any message.
    	int selectedRow = getTable().getSelectedRow();
    	if(selectedRow > -1)
    	{
    		String pdescCod = (String)this.getTable().getModel().getValueAt(selectedRow, 1);
    		ProcessPlantDesc processPDesc = new ProcessPlantDesc(pdescCod);
    		if(processPDesc.getPlantDesc() != null)
    		{
    			PdescWebAddress aWebAddress = new PdescWebAddress();
    			aWebAddress.setWebAddressUrl(url);
    			aWebAddress.setPdescId(processPDesc.getPlantDesc().getId());
    			processPDesc.getWebAddressLinks().add(aWebAddress);
    			processPDesc.saveURLs();
    		}
    		processPDesc = null;
    	}
    	else
    	{
    		Helper.msgBoxI(this, "Select a row first", "No Row Selected");
    	}
    	
    }
    
    private void initComponents()
    {
        getContentPane().setLayout(null);

        setTitle("Plant Enquiry");

        pack();
    }
}
