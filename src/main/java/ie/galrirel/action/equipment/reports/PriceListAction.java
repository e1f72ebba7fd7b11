/*
 * Asks for a tender code, offering STANDARD, and opens that tender's price list frame centred on
 * the desktop.
 */
package ie.galrirel.action.equipment.reports;

import ie.galrirel.action.BaseAction;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.hire.ifrmPriceList;

import java.awt.event.ActionEvent;

import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;

/**
 * Asks for the tender and opens its hire price list.
 */
public class PriceListAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		String tender = JOptionPane.showInputDialog(null, "Tender", "STANDARD");
		// Cancel gives null and blank input is refused; otherwise the code is trimmed and
		// upper-cased, so " std " becomes "STD".
		if (tender == null || tender.trim().length() == 0)
			return;
		ifrmPriceList ifrm = new ifrmPriceList(tender.trim().toUpperCase());
		JDesktopPane desktop = HelperSwing.getDesktop();
		desktop.add(ifrm);
		HelperSwing.centreMe(desktop, ifrm);
		ifrm.setVisible(true);
	}
}
