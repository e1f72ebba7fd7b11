package ie.galrirel.accounts.common;

import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.LabelledItemPanel;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * Edits the value of one profile property (the name is the key the program reads, so it is
 * shown but not changed). OK copies the value into the ProfileDetail (return status 1); the
 * profile editor's caller saves it.
 */
public class DlgProfilePropertyEditor extends DCSDialog
{
	public static final int RET_CANCEL = 0;

	public static final int RET_OK = 1;

	private final ProfileDetail detail;

	private int returnStatus = RET_CANCEL;

	private final JTextField txtName = new JTextField(25);

	private final JTextField txtValue = new JTextField(25);

	public DlgProfilePropertyEditor(ProfileDetail detail)
	{
		this.detail = detail;
		init();
		setTitle("Profile Property [" + detail.getKeyName() + "]");
		txtName.setText(detail.getKeyName());
		// A null value shows as an empty field, so OK turns it into "".
		txtValue.setText(detail.getKeyValue() == null ? "" : detail.getKeyValue());
	}

	private void init()
	{
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				if (isEventFiredByAction(e, OK_ACTION))
				{
					// The value is trimmed before it is stored, so surrounding spaces are never
					// kept. An empty field stores "", not null.
					detail.setKeyValue(txtValue.getText().trim());
					doClose(RET_OK);
				}
				else if (isEventFiredByAction(e, CANCEL_ACTION))
				{
					doClose(RET_CANCEL);
				}
			}
		});
		// Read-only because the program reads the property by this name.
		txtName.setEditable(false);
		LabelledItemPanel panel = new LabelledItemPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.addItem("Name", txtName);
		panel.addItem("Value", txtValue);
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
	}

	private void doClose(int retStatus)
	{
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
