/*
 * Builds one list of serial numbers for a sales line: first the serials the line already holds,
 * then the candidate serials not already listed. Candidates are the product type's free serials at
 * the current depot, or for a credit note those PtSerial offers for the customer. Because the held
 * serials sit at the start of the list, selecting indices 0 to n-1 preselects them. OK accepts
 * only a selection of exactly quantity items and replaces the line's serials with it; okClicked()
 * reports whether that happened.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.SaleLine;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Picks the serial numbers of a serial-tracked sales line: exactly as many serials as the line's
 * quantity, from the product type's free serials at this depot, or, on a credit note, from the
 * serials sold to the customer. The serials the line holds already are selected to start with.
 * OK gives the line the serials chosen.
 */
public class DlgSalesSerialAllocation extends DCSDialog
{
	private final SaleLine thisLine;
	/**
	 * The number of serials OK demands, given by the caller rather than read from the line.
	 */
	private final int quantity;
	private final JList lstSerials;
	private boolean okClicked = false;

	public DlgSalesSerialAllocation(SaleLine line, int quantity, boolean isCreditNote, Customer customer)
	{
		thisLine = line;
		this.quantity = quantity;
		setTitle("Serial Numbers");

		DefaultListModel model = new DefaultListModel();
		// A line with no serials yet starts from an empty list, so nothing is preselected.
		List current = line.getMyPtSerials() == null ? new ArrayList() : line.getMyPtSerials();
		for (Iterator it = current.iterator(); it.hasNext();)
		{
			model.addElement(it.next());
		}
		List free = isCreditNote ? PtSerial.listPTSerialsFreeForCreditNote(line.getProductType(), customer)
			: PtSerial.listFreeForPTAndLocation(line.getProductType(), SystemInfo.getDepot().getCod());
		for (Iterator it = free.iterator(); it.hasNext();)
		{
			Object serial = it.next();
			// Only candidates are checked for duplicates; e.g. with 2 held serials and 5
			// candidates of which one is held, the list has 6 entries.
			if (!contains(model, serial))
			{
				model.addElement(serial);
			}
		}
		lstSerials = new JList(model);
		lstSerials.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		lstSerials.setVisibleRowCount(12);
		lstSerials.setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
			{
				PtSerial serial = (PtSerial) value;
				// Rows show the trimmed serial number, or a blank when it is null.
				String text = serial.getSerialNo() == null ? "" : serial.getSerialNo().trim();
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		// Indices 0 to current.size()-1 are the held serials because they were added first; with 2
		// held, rows 0 and 1 start selected.
		int[] selected = new int[current.size()];
		for (int i = 0; i < selected.length; i++)
		{
			selected[i] = i;
		}
		lstSerials.setSelectedIndices(selected);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleOK();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okClicked = false;
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		makeCancellable(cancel);

		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		panel.add(new JLabel("Choose " + quantity + " serial number(s)"), BorderLayout.NORTH);
		panel.add(new JScrollPane(lstSerials), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
	}

	private static boolean contains(DefaultListModel model, Object serial)
	{
		// Two serials count as the same when their nsuk values are equal, whatever the object
		// identity.
		int nsuk = ((PtSerial) serial).getNsuk();
		for (int i = 0; i < model.getSize(); i++)
		{
			if (((PtSerial) model.getElementAt(i)).getNsuk() == nsuk)
			{
				return true;
			}
		}
		return false;
	}

	private void handleOK()
	{
		Object[] chosen = lstSerials.getSelectedValues();
		// Too few or too many are refused with the count, e.g. quantity 3 with 2 chosen, and the
		// dialog stays open.
		if (chosen.length != quantity)
		{
			Helper.msgBoxI(this, "Please choose exactly " + quantity + " serial number(s); " + chosen.length + " chosen.",
				"Serial Numbers");
			return;
		}
		// The line gets a new Vector of the chosen serials in list order.
		List serials = new Vector();
		for (Object serial : chosen)
		{
			serials.add(serial);
		}
		thisLine.setMyPtSerials(serials);
		okClicked = true;
		setVisible(false);
	}

	/** True when the serials were chosen with OK. */
	public boolean okClicked()
	{
		return okClicked;
	}
}
