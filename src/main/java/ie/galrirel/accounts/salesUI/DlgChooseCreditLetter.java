/*
 * Loads every credit letter text and keeps those whose active flag is unset or 'Y'. It shows them
 * by name in a single-selection list with the first one preselected. openCreditLetter records
 * whether OK closed the dialog with a letter chosen. Both buttons only hide the dialog, so callers
 * read isOpenCreditLetter and then getSelectedCreditLetterName afterwards.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.CreditLetterTextDAO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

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
 * Lets the operator pick which credit letter to produce, from the active letters (see the
 * Credit Letter Contents screen). OK with a letter chosen opens it.
 */
public class DlgChooseCreditLetter extends DCSDialog
{
	private JList lstLetters;
	private boolean openCreditLetter = false;

	public DlgChooseCreditLetter()
	{
		initComponents();
	}

	private void initComponents()
	{
		setTitle("Choose Credit Letter");
		DefaultListModel model = new DefaultListModel();
		List letters = CreditLetterTextDAO.getList();
		for (Iterator it = letters.iterator(); it.hasNext();)
		{
			CreditLetterTextDAO letter = (CreditLetterTextDAO) it.next();
			// A letter with no active flag counts as active. Only a set flag other than 'Y' (in
			// any case, after trimming) leaves a letter out.
			if (letter.isnullActive() || "Y".equalsIgnoreCase(letter.getActive().trim()))
			{
				model.addElement(letter);
			}
		}
		lstLetters = new JList(model);
		lstLetters.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstLetters.setVisibleRowCount(10);
		// The model holds the DAO objects themselves, so the renderer substitutes the trimmed
		// letter name. A null name shows as an empty row.
		lstLetters.setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
			{
				CreditLetterTextDAO letter = (CreditLetterTextDAO) value;
				String name = letter.isnullLetterName() ? "" : letter.getLetterName().trim();
				return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
			}
		});
		// Preselecting the first letter lets OK work at once. With no active letters nothing is
		// selected, and OK shows the prompt instead of closing.
		if (model.getSize() > 0)
		{
			lstLetters.setSelectedIndex(0);
		}

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (lstLetters.getSelectedValue() == null)
				{
					Helper.msgBoxI(DlgChooseCreditLetter.this, "Please choose a letter.", "Credit Letter");
					return;
				}
				openCreditLetter = true;
				setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel clears the flag explicitly, so hiding the same dialog again after an
				// earlier OK does not report that earlier choice.
				openCreditLetter = false;
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getRootPane().setDefaultButton(ok);
		makeCancellable(cancel);

		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		panel.add(new JLabel("Letter"), BorderLayout.NORTH);
		panel.add(new JScrollPane(lstLetters), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
	}

	/** True when the dialog was closed with OK and a letter chosen. */
	public boolean isOpenCreditLetter()
	{
		return openCreditLetter;
	}

	/** The letter chosen, or null. */
	public CreditLetterTextDAO getSelectedCreditLetterName()
	{
		// Reads the live list selection, so a letter comes back even after Cancel. Check
		// isOpenCreditLetter first.
		return (CreditLetterTextDAO) lstLetters.getSelectedValue();
	}
}
