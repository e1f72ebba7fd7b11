/*
 * Edits one JobCertificateTextDAO in a dialog. The constructor builds the Swing layout, then
 * copies the DAO's values into the fields through init and displayDetails. Pressing OK runs
 * handleOK, which checks the fields in a fixed order, writes trimmed values back to the DAO and
 * saves it; only a successful save sets the okClicked flag and hides the dialog. Close disposes
 * the dialog without touching the DAO. A caller reads okClicked() afterwards to learn whether the
 * record was saved.
 */
package ie.torletec.hire.employee.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.JobCertificateTextDAO;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class DlgJobCertText extends DCSDialog
{	
	/**
	 * The record being edited, as passed in by the caller; it is both read and written here, so
	 * saved edits land on the caller's own object.
	 */
	private JobCertificateTextDAO dao = null;
	/**
	 * Set only after dao.save() returns without error; it stays false on Close or on a failed
	 * save.
	 */
	private boolean okClicked = false;
	private JButton btnClose;
	private JButton btnOK;
	private JCheckBox chkActive;
	private JLabel jLabel11;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JScrollPane jScrollPane2;
	private JLabel lblCalibrationPeriod;
	private JLabel lblEquipmentUsed;
	private JLabel lblTextOfBody;
	private JLabel lblTitle;
	private JTextPane txpNotes;
	private JTextPane txpNotes1;
	private JTextField txtCalibrationPeriod;
	private JTextField txtCertName;
	private JTextPane txtEquipmentUsed;
	private JTextField txtTitle;
	
	/**
	 * Creates a new instance of DlgJobCertText
	 */
	public DlgJobCertText(JobCertificateTextDAO dao) 
	{
		// The components must exist before init and displayDetails write into them, so this call
		// has to come first.
		initComponents();
		this.setPreferredSize(550, 340);
		this.dao = dao;
		init();
		displayDetails();
		// Replaces the title set inside initComponents.
		setTitle("Job Certificate Details");
		btnClose.requestFocus();
		super.makeCancellable(btnClose);
		// The default button is Close, so Enter, wherever it reaches the default button, closes
		// without saving rather than saving.
		this.getRootPane().setDefaultButton(btnClose);
	}

    private void init() 
    {
		// Title and active flag are not set here; displayDetails fills them.
		txpNotes.setText(dao.getTextBody());
		txtCertName.setText(dao.getNam());
		txtCalibrationPeriod.setText(dao.getNextPeriod().toString());
		txtEquipmentUsed.setText(dao.getEquipmentUsed());
    }
    
    /**
     * Sets the text on the notes pane to be the text body stored on the DAO
     */
    public void showNotes()
    {
        // Reloads the pane from the DAO and discards any unsaved edits in it; unlike
        // displayDetails, the text is not trimmed.
        txpNotes.setText(dao.getTextBody());
    }    
  
    
    /**
     * True only once handleOK has saved the DAO; nothing resets the flag, so a reused instance
     * keeps reporting true.
     */
    public boolean okClicked()
    {
        return okClicked;
    }

	/**
	 * Fields are checked in the order text body, name, calibration period, title, equipment used,
	 * so the message shown names the earliest problem and the DAO stays unchanged on any failure.
	 */
	private void handleOK() 
	{
		// Checks stop at the first failure, focusing the field.
		if(txpNotes.getText().equals("")) 
		{
			Helper.msgBoxI(this,"Certificate required","Missing Info");
			txpNotes.requestFocus();
			return;
		}
		if(txtCertName.getText().equals("")) 
		{
			Helper.msgBoxI(this,"Name required","Missing Info");
			txtCertName.requestFocus();
			return;
		}
		if(txtCalibrationPeriod.getText().equals("")) 
		{
			Helper.msgBoxI(this,"Calibration Period required","Missing Info");
			txtCalibrationPeriod.requestFocus();
			return;
		}
		int nextPeriod;
		try
		{
			// Trimmed before parsing, so " 12 " yields 12, while "12.5" or "12m" throws
			// NumberFormatException and is reported below.
			nextPeriod = Integer.parseInt(txtCalibrationPeriod.getText().trim());
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxI(this,"Calibration Period must be a whole number of months","Invalid Info");
			txtCalibrationPeriod.requestFocus();
			return;
		}
		if(txtTitle.getText().equals("")) 
		{
			Helper.msgBoxI(this,"Title required","Missing Info");
			txtTitle.requestFocus();
			return;
		}
		if(txtEquipmentUsed.getText().equals("")) 
		{
			Helper.msgBoxI(this,"Equipment Used required","Missing Info");
			txtEquipmentUsed.requestFocus();
			return;
		}
		// Values are written only once every check has passed, the calibration period among them;
		// text is trimmed.
		dao.setTextBody(txpNotes.getText().trim());
		dao.setNam(txtCertName.getText().trim());
		dao.setNextPeriod(nextPeriod);
		dao.setTitle(txtTitle.getText().trim());
		dao.setEquipmentUsed(txtEquipmentUsed.getText().trim());
		// The checked box is stored as "Y" and the clear box as "N", which matches the test in
		// displayDetails.
		String active = chkActive.isSelected()?"Y":"N";
		dao.setActive(active);
		try
		{
			// okClicked and hiding come after save, so if save throws, the flag stays false, the
			// dialog stays open and the error propagates as an unchecked RuntimeException wrapping
			// the JDataUserException.
			dao.save();
			okClicked = true;
			// Hides rather than disposes, leaving the instance for the caller to query
			// okClicked().
			this.setVisible(false);
		}
		catch (JDataUserException e)
		{
			throw new RuntimeException("Error saving Job Certificate Reason\n", e);
		}		
	}
	
	private void displayDetails()
	{
		// Only an exact "Y" ticks the box; any other stored value leaves it clear.
		boolean active = dao.getActive().equals("Y");
		chkActive.setSelected(active);
		// Runs after init and overwrites the untrimmed text it set with a trimmed copy.
		txpNotes.setText(dao.getTextBody().trim());
		txtCertName.setText(dao.getNam());
		txtTitle.setText(dao.getTitle());
	}
	
    /**
     * Lays the dialog out on a GridBagLayout content pane: the title panel in row 1, the body
     * label and text pane in rows 2 and 3, the equipment label and scrolling pane in rows 4 and 5,
     * the calibration panel in row 6 and the Active, OK and Close row in row 7.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        txpNotes = new JTextPane();
        jPanel1 = new JPanel();
        btnClose = new JButton();
        btnOK = new JButton();
        chkActive = new JCheckBox();
        jPanel2 = new JPanel();
        txtCertName = new JTextField();
        jLabel11 = new JLabel();
        jPanel3 = new JPanel();
        lblCalibrationPeriod = new JLabel();
        txtCalibrationPeriod = new JTextField();
        jPanel4 = new JPanel();
        lblTitle = new JLabel();
        txtTitle = new JTextField();
        lblTextOfBody = new JLabel();
        lblEquipmentUsed = new JLabel();
        jScrollPane2 = new JScrollPane();
        txtEquipmentUsed = new JTextPane();
        txpNotes1 = new JTextPane();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Credit Letter Details");
        setMinimumSize(new Dimension(700, 600));
        getContentPane().setLayout(new GridBagLayout());

        txpNotes.setPreferredSize(new Dimension(6, 15));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // Weights of 1.0 with BOTH fill let the text pane in this cell take extra width and height
        // when the dialog is resized.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(txpNotes, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        btnClose.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
        btnClose.setText("Close");
        // Each button's anonymous listener forwards to a named handler method further down.
        btnClose.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					btnCloseActionPerformed(evt);
				}
			}
		);

        // Within the button row, the checkbox sits in column 0, OK in column 1 and Close in column
        // 2.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanel1.add(btnClose, gridBagConstraints);

        btnOK.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnOK.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					btnOKActionPerformed(evt);
				}
			}
		);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel1.add(btnOK, gridBagConstraints);

        chkActive.setText("Active");
        chkActive.setHorizontalTextPosition(SwingConstants.LEADING);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel1.add(chkActive, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        txtCertName.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCertName.setMinimumSize(new Dimension(250, 20));
        txtCertName.setPreferredSize(new Dimension(250, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(txtCertName, gridBagConstraints);

        jLabel11.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel11.setText("Job Cert Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 9, 2, 2);
        jPanel2.add(jLabel11, gridBagConstraints);

        // No gridx or gridy is set, so the name panel takes the default RELATIVE grid coordinates.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        getContentPane().add(jPanel2, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

        lblCalibrationPeriod.setText("Months Until Next Calibration");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 9, 2, 2);
        jPanel3.add(lblCalibrationPeriod, gridBagConstraints);

        txtCalibrationPeriod.setMinimumSize(new Dimension(6, 100));
        txtCalibrationPeriod.setPreferredSize(new Dimension(100, 20));
        txtCalibrationPeriod.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					txtCalibrationPeriodActionPerformed(evt);
				}
			}
		);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 9, 2, 2);
        jPanel3.add(txtCalibrationPeriod, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel3, gridBagConstraints);

        jPanel4.setLayout(new GridBagLayout());

        lblTitle.setText("Title");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 9, 2, 2);
        jPanel4.add(lblTitle, gridBagConstraints);

        txtTitle.setAutoscrolls(false);
        txtTitle.setPreferredSize(new Dimension(250, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 52, 2, 2);
        jPanel4.add(txtTitle, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        getContentPane().add(jPanel4, gridBagConstraints);

        lblTextOfBody.setText("Text of Body");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        getContentPane().add(lblTextOfBody, gridBagConstraints);

        lblEquipmentUsed.setText("Equpment Used");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        getContentPane().add(lblEquipmentUsed, gridBagConstraints);

        txtEquipmentUsed.setPreferredSize(new Dimension(600, 150));
        // The scroll pane, not the text pane, is what goes into the grid, so long equipment text
        // scrolls inside it.
        jScrollPane2.setViewportView(txtEquipmentUsed);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jScrollPane2, gridBagConstraints);

        txpNotes1.setPreferredSize(new Dimension(6, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(txpNotes1, gridBagConstraints);

        // pack sizes the dialog to the preferred sizes of everything added, so it has to run after
        // the last add.
        pack();
    }//GEN-END:initComponents

    private void btnCloseActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCloseActionPerformed
    {//GEN-HEADEREND:event_btnCloseActionPerformed
        // Disposes without writing to the DAO or setting okClicked, so any edits in the fields are
        // discarded.
        dispose();
    }//GEN-LAST:event_btnCloseActionPerformed

    private void btnOKActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnOKActionPerformed
    {//GEN-HEADEREND:event_btnOKActionPerformed
        handleOK();
    }//GEN-LAST:event_btnOKActionPerformed

    private void txtCalibrationPeriodActionPerformed(ActionEvent evt)//GEN-FIRST:event_txtCalibrationPeriodActionPerformed
    {//GEN-HEADEREND:event_txtCalibrationPeriodActionPerformed
    }//GEN-LAST:event_txtCalibrationPeriodActionPerformed

}
