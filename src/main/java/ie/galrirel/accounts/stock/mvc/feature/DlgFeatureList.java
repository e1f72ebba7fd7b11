/*
 * Modal chooser for a set of features. The constructor lists every feature and preselects those
 * found by equals in the current collection. OK replaces the result with the list's selection and
 * Cancel keeps a copy of the starting set. Callers read okClicked and getSelectedFeatures after
 * the dialog closes.
 */
package ie.galrirel.accounts.stock.mvc.feature;

import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Chooses the features of an item from all the features there are: those it has now start
 * chosen. On OK the chosen features are given by getSelectedFeatures.
 */
public class DlgFeatureList extends DCSDialog
{
	private final List all;
	private final JList list;
	private boolean ok = false;
	/**
	 * Starts as a copy of the current features. Only OK replaces it, so after Cancel it still
	 * holds the starting set.
	 */
	private Collection selected;

	/**
	 * @param allFeatures the features to choose from
	 * @param current     the features chosen now
	 */
	public DlgFeatureList(Collection allFeatures, Collection current)
	{
		super();
		setTitle("Features");
		setModal(true);
		all = new ArrayList(allFeatures);
		// A null current collection is treated as no features chosen.
		selected = current == null ? new Vector() : new Vector(current);
		DefaultListModel model = new DefaultListModel();
		for (Object f : all)
			model.addElement(f);
		list = new JList(model);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Matching uses contains, which relies on equals. A current feature that is missing from
		// allFeatures gets no row and is lost on OK. Example: all [A, B, C] and current [C, A]
		// give indices [0, 2].
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < all.size(); i++)
			if (selected.contains(all.get(i)))
				rows.add(Integer.valueOf(i));
		int[] sel = new int[rows.size()];
		for (int i = 0; i < sel.length; i++)
			sel[i] = rows.get(i).intValue();
		list.setSelectedIndices(sel);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnOK = new JButton("OK");
		JButton btnCancel = new JButton("Cancel");
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The new Vector follows list order, not the order of the current collection.
				selected = new Vector(list.getSelectedValuesList());
				ok = true;
				dispose();
			}
		});
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok = false;
				dispose();
			}
		});
		buttons.add(btnOK);
		buttons.add(btnCancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel("Choose the features (Ctrl-click for several)"), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(360, 420);
	}

	/** True when OK was pressed. */
	public boolean okClicked()
	{
		return ok;
	}

	/** The features chosen. */
	public Collection getSelectedFeatures()
	{
		return selected;
	}
}
