/*
 * Collects the choices for the stock reconciliation as at a date and passes them to
 * ProcessStockAsatDate. The date box defaults to today. Both snapshot combos list every
 * StockFreeze: the opening combo starts on the first, the closing combo on the last. The location
 * combo lists depots after an "-- all --" entry. prepareProcess resets the process, then sets the
 * date, the snapshots, the location and an optional product type. getReport hands the process's
 * table to rptStockAsatDate.
 */
package ie.galrirel.accounts.stock.report.StockReconciliation;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stocktake.StockFreeze;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.FlowLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The choices of the stock reconciliation as at a date: the date, the opening and closing
 * snapshots, optionally a location and one product type by PLU.
 */
public class PnlStockAsatDate extends JPanel implements IEnquiry
{
	private final ProcessStockAsatDate process = new ProcessStockAsatDate();
	private final rptStockAsatDate rpt = new rptStockAsatDate();
	/**
	 * Parses and formats the as-at date; the constructor makes it strict.
	 */
	private final SimpleDateFormat dmy = new SimpleDateFormat("dd/MM/yyyy");
	private final JTextField txtDate = new JTextField(10);
	private final JComboBox cboStart = new JComboBox();
	private final JComboBox cboEnd = new JComboBox();
	private final JComboBox cboLocation = new JComboBox();
	private final JTextField txtPlu = new JTextField(10);

	public PnlStockAsatDate()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		// Non-lenient parsing rejects 31/02 instead of rolling it into March, which sends
		// prepareProcess to its fallback.
		dmy.setLenient(false);
		txtDate.setText(dmy.format(new Date()));
		DefaultComboBoxModel start = new DefaultComboBoxModel();
		DefaultComboBoxModel end = new DefaultComboBoxModel();
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		for (Iterator it = StockFreeze.getET().listAll().iterator(); it.hasNext();)
		{
			StockFreeze sf = (StockFreeze) it.next();
			FreezeItem item = new FreezeItem(sf, (sf.getTimestamp() == null ? "" : f.format(sf.getTimestamp())) + " "
					+ (sf.getDescription() == null ? "" : sf.getDescription().trim()));
			// The same FreezeItem goes into both models; each model keeps its own selection.
			start.addElement(item);
			end.addElement(item);
		}
		cboStart.setModel(start);
		cboEnd.setModel(end);
		// The closing snapshot defaults to the last one listed, and the opening to the first,
		// which DefaultComboBoxModel selects on its first add. With no snapshots both combos stay
		// empty and neither snapshot is set.
		if (end.getSize() > 0)
			cboEnd.setSelectedIndex(end.getSize() - 1);
		DCSComboBoxModel locations = Depot.getCBM();
		// "-- all --" goes in at index 0 with a null shadow, so choosing it sets no location.
		locations.insertElementAt("-- all --", null, 0);
		cboLocation.setModel(locations);
		cboLocation.setSelectedIndex(0);
		add(new JLabel("As at"));
		add(txtDate);
		add(new JLabel("From snapshot"));
		add(cboStart);
		add(new JLabel("To snapshot"));
		add(cboEnd);
		add(new JLabel("Location"));
		add(cboLocation);
		add(new JLabel("PLU"));
		add(txtPlu);
	}

	/** A snapshot as the combos show it. */
	private static class FreezeItem
	{
		final StockFreeze freeze;
		final String text;

		FreezeItem(StockFreeze freeze, String text)
		{
			this.freeze = freeze;
			this.text = text;
		}

		public String toString()
		{
			return text;
		}
	}

	public String getEnquiryName()
	{
		return "Stock As At Date";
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
		try
		{
			process.setDate(ProcessStockAsatDate.PROPERTY_ASATDATE, dmy.parse(txtDate.getText().trim()));
		}
		catch (ParseException e)
		{
			// A date that does not parse is reported, and today's date is used instead of stopping
			// the run.
			Helper.msgBoxE(this, "The date is not dd/mm/yyyy; today is used", "Stock As At Date");
			process.setDate(ProcessStockAsatDate.PROPERTY_ASATDATE, new Date());
		}
		// Each snapshot is set only when a FreezeItem is selected; an empty combo sets nothing.
		if (cboStart.getSelectedItem() instanceof FreezeItem)
			process.setObject(ProcessStockAsatDate.PROPERTY_START_SNAPSHOT, ((FreezeItem) cboStart.getSelectedItem()).freeze);
		if (cboEnd.getSelectedItem() instanceof FreezeItem)
			process.setObject(ProcessStockAsatDate.PROPERTY_END_SNAPSHOT, ((FreezeItem) cboEnd.getSelectedItem()).freeze);
		// The location shadow may be a Depot itself or its code. A code is parsed as a Short and
		// looked up, so a shadow "3" becomes Depot.findbyPK(3).
		Object depot = ((DCSComboBoxModel) cboLocation.getModel()).getSelectedShadow();
		if (depot instanceof Depot)
			process.setObject(ProcessStockAsatDate.PROPERTY_LOCATION, depot);
		else if (depot != null)
			process.setObject(ProcessStockAsatDate.PROPERTY_LOCATION, Depot.findbyPK(Short.valueOf(depot.toString())));
		String plu = txtPlu.getText().trim();
		// An unknown PLU is reported and no product filter is set, so every product type is
		// included.
		if (plu.length() > 0)
		{
			try
			{
				process.setObject(ProcessStockAsatDate.PROPERTY_PRODUCT, ProductType.findbyPlu(plu));
			}
			catch (JDataNotFoundException e)
			{
				Helper.msgBoxE(this, "There is no product type " + plu + "; all are shown", "Stock As At Date");
			}
		}
	}

	public AbstractEnquiryProcess getEnquiryProcess()
	{
		return process;
	}

	/**
	 * This enquiry offers no action on several selected rows, only a notice.
	 */
	public void handleMultiDocuments(int typ, int[] rows)
	{
		Helper.msgBoxI(this, "Multi Selection is not available here.", "Multi Selection Unavailable");
	}
}
