/*
 * Opens the tender report enquiry. doAction writes an information line through Helper.info, then
 * passes the enquiry frame class to Loader.load.
 */
package ie.galrirel.action.sop.reports;

import ie.galrirel.JData.Helper;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.galrirel.common.SwingWorker;
import ie.torletec.hire.tender.ui.IfrmTenderReportEnquiry;

import java.awt.event.ActionEvent;

public class TenderReportAction extends BaseAction
{


	public void doAction(ActionEvent e)
	{
		Helper.info("Loading Collectable Report");
		Loader.load( IfrmTenderReportEnquiry.class );
	}
	
	
	public class Load extends SwingWorker
	{
		/**
		 * Read by finished, which shows the enquiry only when this is non-null.
		 */
		private IfrmTenderReportEnquiry ifrm = null;
		
		
		public Object construct()
		{
			return null;
		}
	
		public void finished()
		{
			if ( ifrm != null )
			{
				ifrm.showMe();
			}
		}
	}
	
}
