/*
 * Lists credit notes and opens the selected one in ifrmBusinessDocumentEditor. The panel keeps no
 * state of its own. It learns of a save only through the editor's "ibde_finished" event, which it
 * passes on to its own listeners with the credit note attached.
 */
package ie.torletec.hire.returns.wizard.ui;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.sales.ProcessCreditNoteSimple;
import ie.galrirel.common.BeanTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Sales returns step 2: the credit notes made. Edit opens the selected one in the document
 * editor; when it is saved there the panel fires "finished" with it.
 */
public class SalesReturnsStep2Panel extends JPanel
{
	private final JTable table = new JTable();

	public SalesReturnsStep2Panel()
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton edit = new JButton("Edit");
		edit.addActionListener(e -> handleEdit());
		buttons.add(edit);
		add(buttons, BorderLayout.SOUTH);
	}

	public void setModel(BeanTableModel<ProcessCreditNoteSimple> model)
	{
		table.setModel(model);
	}

	private void handleEdit()
	{
		// With no row selected this is -1 and Edit does nothing.
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		// The cast relies on the model having come through setModel. The view row is converted so
		// that sorting cannot pick the wrong credit note.
		final ProcessCreditNoteSimple creditNote = ((BeanTableModel<ProcessCreditNoteSimple>) table.getModel())
			.getBean(table.convertRowIndexToModel(row));
		ifrmBusinessDocumentEditor editor = ifrmBusinessDocumentEditor.newIFrame(creditNote);
		// creditNote is final so the listener can carry it. With a null old value, each
		// "ibde_finished" from this editor fires "finished" again.
		editor.addPropertyChangeListener("ibde_finished", e -> firePropertyChange("finished", null, creditNote));
		editor.showMe(false);
	}
}
