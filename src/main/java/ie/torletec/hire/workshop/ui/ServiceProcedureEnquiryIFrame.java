/*
 * Enquiry window listing service procedure templates, using ServiceProcedureEnquiryPanel for its
 * search fields. New and Edit each open a template editor, and deleting is turned off.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.accounts.commonUI.Popup;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.process.ProcessWsJobTemplate;

@SuppressWarnings("serial")
public class ServiceProcedureEnquiryIFrame extends AbstractEnquiryIFrame<WsJobTemplate>
{
	public ServiceProcedureEnquiryIFrame()
	{
		super(new ServiceProcedureEnquiryPanel());
		initLocal();
	}
	
	private void initLocal()
	{
		// Right-clicking the table shows the row popup menu, and selection changes are reported to
		// this frame.
		getTable().addMouseListener(new Popup(getTable(), new RightClickMenu()));
		getTable().getSelectionModel().addListSelectionListener(this);
		
		setDeleteAllowed(false);
		initMenu();
		initialiseSideButtons();
		setSize(750, 500);
		setMinimumSize(this.getSize());
	}
	
	public void postLoad()
	{
		// Assumes the result table has at least four columns; widens the third and fourth.
		getTable().getColumnModel().getColumn(2).setMinWidth(225);
		getTable().getColumnModel().getColumn(3).setMinWidth(125);
	}
	
	public void nw()
	{
		ProcessWsJobTemplate process = new ProcessWsJobTemplate();
		DlgWsJobTemplateEditor dlg = new DlgWsJobTemplateEditor(process);
		dlg.showMe();
	}

	public void delete(WsJobTemplate job)
	{
		
	}

	public void edit(WsJobTemplate job)
	{
		// Loads the existing template by its key so the editor changes that record rather than
		// creating one.
		ProcessWsJobTemplate process = new ProcessWsJobTemplate(job.getNsuk());
		DlgWsJobTemplateEditor dlg = new DlgWsJobTemplateEditor(process);
		dlg.showMe();
	}
}
