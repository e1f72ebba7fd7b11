package ie.galrirel.hire;

import javax.swing.JInternalFrame;

/**
 * The hire desktops' frame for the orders and returns report; the desktops keep a slot for it.
 */
public class ifrmReportOrdersReturns extends JInternalFrame
{
	public ifrmReportOrdersReturns()
	{
		// Resizable, closable, maximizable and iconifiable.
		super("Orders and Returns", true, true, true, true);
	}
}
