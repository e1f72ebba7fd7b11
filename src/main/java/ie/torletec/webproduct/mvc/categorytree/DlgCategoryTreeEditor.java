/*
 * A small dialog for entering or editing one category name, with Save and Cancel buttons. The
 * caller can pre-fill the field with setCategoryName, show the dialog, and once it has closed read
 * getReturnStatus and getCategoryName. Both buttons go through doClose, which records SAVE or
 * CANCEL before hiding and disposing the window. The status starts as CANCEL, so any other way of
 * closing reports CANCEL.
 */
package ie.torletec.webproduct.mvc.categorytree;

import ie.galrirel.common.DCSDialog;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 *         Edit or Create a web product category
 */
public class DlgCategoryTreeEditor extends DCSDialog {

	/**
	 * SAVE and CANCEL are the only values doClose ever stores, and getReturnStatus reports them.
	 */
	public static final int SAVE = 0;
	public static final int CANCEL = 1;

	/**
	 * Starts as CANCEL so that closing with the window's close button, which never reaches
	 * doClose, still reads as a cancel.
	 */
	private int returnStatus = CANCEL;

	private JButton btnCancel;

	private JButton btnSave;

	private JLabel lblCategoryName;

	private JPanel pnlAction;

	private JPanel pnlCategoryText;

	private JTextField txtCategoryName;

	public DlgCategoryTreeEditor() {
		initComponents();
		setSize();
		// pack() runs after setSize(), and Window.pack() resizes the window to its preferred size,
		// so the final size can differ from the explicit one.
		pack();
	}

	public DlgCategoryTreeEditor(String title) {
		initComponents();
		setTitle(title);
		setSize();
		pack();
	}

	private void setSize() {
		setSize(450, 105);
		setPreferredSize(450, 105);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		pnlCategoryText = new JPanel();
		lblCategoryName = new JLabel();
		txtCategoryName = new JTextField();
		pnlAction = new JPanel();
		btnSave = new JButton();
		btnCancel = new JButton();
		// DISPOSE_ON_CLOSE disposes the window without calling doClose, which leaves returnStatus
		// at its initial CANCEL.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		pnlCategoryText.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		lblCategoryName.setText("Category Name :");
		pnlCategoryText.add(lblCategoryName);
		txtCategoryName.setMinimumSize(new java.awt.Dimension(100, 20));
		txtCategoryName.setPreferredSize(new java.awt.Dimension(280, 20));
		pnlCategoryText.add(txtCategoryName);
		getContentPane().add(pnlCategoryText, java.awt.BorderLayout.NORTH);
		btnSave.setText("Save");
		btnSave.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSaveActionPerformed(evt);
			}
		});
		pnlAction.add(btnSave);
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});
		pnlAction.add(btnCancel);
		getContentPane().add(pnlAction, java.awt.BorderLayout.CENTER);
		// The constructors call pack() again after setSize(), so this pack is not the last word on
		// the size.
		pack();
	}

	private void btnSaveActionPerformed(
			java.awt.event.ActionEvent evt) {
		doClose(SAVE);
	}

	private void btnCancelActionPerformed(
			java.awt.event.ActionEvent evt) {
		doClose(CANCEL);
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				DlgCategoryTreeEditor dialog = new DlgCategoryTreeEditor("testing dialog");
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					@Override
					public void windowClosing(java.awt.event.WindowEvent e) {
						// Closing the test dialog ends the JVM, since nothing else keeps the
						// standalone test running.
						System.exit(0);
					}
				});
				dialog.showMe();
			}
		});
	}

	/**
	 * The status is stored before setVisible(false) and dispose(), so a caller that resumes once
	 * the dialog is gone reads the button that was pressed.
	 */
	private void doClose(int retStatus) {
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	public String getCategoryName() {
		// Returns the field's text as typed, with no trimming or empty check. Pressing Save on a
		// blank field yields an empty string.
		return txtCategoryName.getText();
	}

	public int getReturnStatus() {
		return returnStatus;
	}

	public void setCategoryName(String descr) {
		txtCategoryName.setText(descr);

	}
}
