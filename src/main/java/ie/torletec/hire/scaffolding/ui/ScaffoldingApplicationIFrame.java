/*
 * Enquiry frame for ScaffoldingApplicationBean records, handing a ScaffoldingApplicationPanel to
 * AbstractEnquiryIFrame. The panel-taking constructor keeps the panel, passes the reportable field
 * to the report icons, builds the menu and side buttons, then fills the desktop. The nw, edit and
 * delete overrides have empty bodies.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.beans.Reportable;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.hire.scaffolding.bean.ScaffoldingApplicationBean;

import java.awt.Rectangle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScaffoldingApplicationIFrame extends AbstractEnquiryIFrame<ScaffoldingApplicationBean>
{

	public static final Log log = LogFactory.getLog(ScaffoldingApplicationIFrame.class);

	private ScaffoldingApplicationPanel panel;

	private ScaffoldingApplicationBean job = null;

	private int isProject = 0;

	private Reportable reportable = null;

	public ScaffoldingApplicationIFrame()
	{
		super(new ScaffoldingApplicationPanel());
		init();
	}


	public ScaffoldingApplicationIFrame(ScaffoldingApplicationPanel panel)
	{
		super(panel);
		this.panel = panel;
		panelReportIcons.setReportSource(reportable);
		initLocal();
	}

	private void initLocal()
	{
		initMenu();
		initialiseSideButtons();
		// The frame goes to the desktop origin at the desktop's full width and height, set through
		// the desktop manager.
		Rectangle r = HelperSwing.getDesktop().getBounds();
		HelperSwing.getDesktop().getDesktopManager().setBoundsForFrame(this, 0, 0, r.width, r.height);
	}

	@Override
    public void nw()
	{
	}


	@Override
    public void edit(ScaffoldingApplicationBean job)
	{
	}


	@Override
    public void delete(ScaffoldingApplicationBean job)
	{
	}
}
