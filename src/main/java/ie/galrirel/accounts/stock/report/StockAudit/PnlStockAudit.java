/*
 * Collects the stock audit choices and passes them to ProcessStockAudit. The snapshot combo lists
 * every StockFreeze after a "-- latest --" entry. prepareProcess resets the process, then sets the
 * chosen snapshot and an optional product type found by PLU. getReport gives rptStockAudit
 * whatever table the process last produced.
 */
package ie.galrirel.accounts.stock.report.StockAudit;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stocktake.StockFreeze;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The choices of the stock audit: the snapshot to start from (the latest when none is chosen)
 * and, optionally, one product type by PLU.
 */
public class PnlStockAudit extends JPanel implements IEnquiry
{
	/**
	 * One process and one report per panel, reused for every run of the enquiry.
	 */
	private final ProcessStockAudit process = new ProcessStockAudit();
	private final rptStockAudit rpt = new rptStockAudit();
	private final JComboBox cboFreeze = new JComboBox();
	private final JTextField txtPlu = new JTextField(12);

	public PnlStockAudit()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		DefaultComboBoxModel freezes = new DefaultComboBoxModel();
		// A plain String that DefaultComboBoxModel selects first by default, so prepareProcess
		// sets no snapshot for it and the process keeps its own starting point.
		freezes.addElement("-- latest --");
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		for (Iterator it = StockFreeze.getET().listAll().iterator(); it.hasNext();)
		{
			StockFreeze sf = (StockFreeze) it.next();
			// The label is the timestamp as dd/MM/yyyy HH:mm, a space, then the trimmed
			// description; a missing part is left empty.
			freezes.addElement(new FreezeItem(sf, (sf.getTimestamp() == null ? "" : f.format(sf.getTimestamp())) + " "
					+ (sf.getDescription() == null ? "" : sf.getDescription().trim())));
		}
		cboFreeze.setModel(freezes);
		add(new JLabel("Snapshot"));
		add(cboFreeze);
		add(new JLabel("PLU"));
		add(txtPlu);
	}

	/** A snapshot as the combo shows it. */
	private static class FreezeItem
	{
		final StockFreeze freeze;
		final String text;

		FreezeItem(StockFreeze freeze, String text)
		{
			this.freeze = freeze;
			this.text = text;
		}

		/**
		 * The combo's default renderer shows toString, so the user sees the label while
		 * prepareProcess gets the StockFreeze back.
		 */
		public String toString()
		{
			return text;
		}
	}

	public String getEnquiryName()
	{
		return "Stock Audit";
	}

	public JComponent getGUI()
	{
		return this;
	}

	public DCSReportJfree8 getReport()
	{
		rpt.setTableModel(process.getTM());
		return rpt;
	}

	/** Puts the choices into the process. */
	public void prepareProcess()
	{
		process.reset();
		Object item = cboFreeze.getSelectedItem();
		// Only a real snapshot is passed; the "-- latest --" String fails the instanceof test.
		if (item instanceof FreezeItem)
			process.setObject(ProcessStockAudit.PROPERTY_STOCK_FREEZE, ((FreezeItem) item).freeze);
		String plu = txtPlu.getText().trim();
		// A blank PLU sets no product filter. An unknown PLU shows the message and also leaves it
		// unset, so every product type is reported.
		if (plu.length() > 0)
		{
			try
			{
				process.setObject(ProcessStockAudit.PROPERTY_PRODUCT, ProductType.findbyPlu(plu));
			}
			catch (JDataNotFoundException e)
			{
				Helper.msgBoxE(this, "There is no product type " + plu + "; all are shown", "Stock Audit");
			}
		}
	}

	public AbstractEnquiryProcess getEnquiryProcess()
	{
		return process;
	}

	public void handleMultiDocuments(int typ, int[] rows)
	{
		Helper.msgBoxI(this, "Multi Selection is not available here.", "Multi Selection Unavailable");
	}
}
