/*
 * Edits one day-to-week ratio header through a name field and a table of weekly ratio lines, with
 * OK, Cancel and report icons. The constructor builds the widgets, then takes the given header,
 * wraps it in DayToWeekRatioModel and fills the screen; display locks the name once the header is
 * persistent. The details panel sends NEW, EDIT and DELETE commands: new and edited lines go
 * through DlgDayToWeekRatioDtl, and a new line first forces the header to be saved so the line can
 * carry its id. Deletions are saved at once, OK saves only a new header before closing, and ok()
 * reports which button closed the dialog.
 */
package ie.torletec.daytoweekratio.mvc;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.TableModelReportable;
import ie.galrirel.common.text.AlphaTextField;
import ie.torletec.dao.DayToWeekRatioDtlDAO;
import ie.torletec.dao.DayToWeekRatioHdrDAO;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;

public class DlgDayToWeekRatio extends DCSDialog {

	/**
	 * Overwritten in the constructor before anything reads it.
	 */
	private DayToWeekRatioHdrDAO dayToWeekRatio = new DayToWeekRatioHdrDAO();

	/**
	 * Filled by buildDayToWeekRatioModel; delete reads each row's line object back as the shadow
	 * value of column 0.
	 */
	private DCSTableModel dayToWeekRatioDtl_model = null;
	
	private DayToWeekRatioModel model;
	
	/**
	 * Set true only by a successful handleOK; it stays false after Cancel or when the window is
	 * closed.
	 */
	private boolean ok_pressed = false;
	/**
	 * Never changed in this class, so the lines table is always editable.
	 */
	private boolean editable = true;
	
	private Reportable reportable = new MyReportable();

	private JButton btnCancel;
	private JButton btnOK;
	private JLabel jLabel1;
	private JPanel panelButtons;
	private PanelDetailsTable panelDayToWeekRatio;
	private PanelReportIcons panelReportIcons;
	private JTabbedPane panelTabs;
	private JPanel paneltop;
	private AlphaTextField txtCode;

	public DlgDayToWeekRatio(DayToWeekRatioHdrDAO dayToWeekRatio)
	{
		setPreferredSize(650,450);
		// Must run before display, which writes into txtCode and the table panel that are created
		// here.
		initComponents();
		this.dayToWeekRatio = dayToWeekRatio;
		model = new DayToWeekRatioModel(dayToWeekRatio);
		display();
		panelReportIcons.setReportSource(reportable);		
	}
	
	
	private void initComponents() {
		paneltop = new JPanel();
		jLabel1 = new JLabel();
		txtCode = new AlphaTextField();
		panelTabs = new JTabbedPane();
		panelDayToWeekRatio = new PanelDetailsTable();
		panelButtons = new JPanel();
		btnOK = new JButton();
		btnCancel = new JButton();
		panelReportIcons = new PanelReportIcons();

		// Closing the window this way disposes the dialog without touching ok_pressed, so ok()
		// returns false.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		paneltop.setBorder(BorderFactory.createEtchedBorder());
		paneltop.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel1.setText("Day To Week Ratio");
		paneltop.add(jLabel1);

		txtCode.setMaximumSize(new Dimension(100, 20));
		txtCode.setMinimumSize(new Dimension(100, 20));
		txtCode.setPreferredSize(new Dimension(100, 20));
		txtCode.setStringLength(12);
		paneltop.add(txtCode);

		// Grid rows used: 0 report icons, 1 name bar, 2 tabs, 3 buttons.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(paneltop, gridBagConstraints);

		// A one-column blank placeholder until displayTableModel installs the real lines model.
		panelDayToWeekRatio.setModel(new DefaultTableModel(new Object[][]{}, new String[]{" "}));

		try {
			panelDayToWeekRatio
					.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							panelDayToWeekRatioActionPerformed(evt);
						}
					});
		} catch (TooManyListenersException e1) {
			// If this is thrown the listener is not attached, and NEW, EDIT and DELETE from the
			// panel do nothing.
			e1.printStackTrace();
		}

		panelTabs.addTab("Ratios Per Week", panelDayToWeekRatio);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Only the tabs take vertical weight, so extra height from a resize goes to the lines
		// table.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(panelTabs, gridBagConstraints);

		panelButtons.setLayout(new GridBagLayout());

		btnOK.setText("OK");
		btnOK.setMaximumSize(new Dimension(80, 20));
		btnOK.setMinimumSize(new Dimension(80, 20));
		btnOK.setPreferredSize(new Dimension(80, 20));
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnOKActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		// OK sits at the east edge of its half and Cancel at the west edge of theirs, both with
		// weight 1.0, so the two buttons meet near the centre 20 pixels apart.
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(7, 0, 7, 10);
		panelButtons.add(btnOK, gridBagConstraints);

		btnCancel.setText("Cancel");
		btnCancel.setMaximumSize(new Dimension(80, 20));
		btnCancel.setMinimumSize(new Dimension(80, 20));
		btnCancel.setPreferredSize(new Dimension(80, 20));
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(7, 10, 7, 0);
		panelButtons.add(btnCancel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(panelButtons, gridBagConstraints);

		panelReportIcons.setBorder(null);
		panelReportIcons.setMargin(new Insets(2, 2, 2, 2));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(panelReportIcons, gridBagConstraints);

		pack();
	}

	private void panelDayToWeekRatioActionPerformed(ActionEvent evt) {
		int[] rows = panelDayToWeekRatio.getSelectedRows();
		// The selection is read first: DELETE needs at least one selected row, EDIT exactly one,
		// and NEW ignores the selection.
		int rowCount = panelDayToWeekRatio.getTable().getSelectedRowCount();
		if (evt.getActionCommand().equals("NEW"))
			handleNewDayToWeekRatio();
		if (evt.getActionCommand().equals("DELETE") && rowCount >= 1)
			handleDeleteDayToWeekRatio(rows);
		if (evt.getActionCommand().equals("EDIT") && rowCount == 1) {
			// The cast expects the EDIT event's source to be the line object; any other source
			// throws ClassCastException.
			DayToWeekRatioDtlDAO dayToWeekRatioDtl = (DayToWeekRatioDtlDAO) evt
					.getSource();
			handleEditDayToWeekRatio(dayToWeekRatioDtl, rows);
		}
	}
	
	
	private void btnOKActionPerformed(ActionEvent evt) {
		handleOK();
	}

	private void btnCancelActionPerformed(ActionEvent evt) {
		handleCancel();
	}
	
	/**
	 * display method called on start up to set values on screen controls
	 */
	private void display(){
		txtCode.setText(dayToWeekRatio.getNam());
		// A saved header keeps its name fixed; only a new header's name can be typed.
		if (dayToWeekRatio.isPersistent()) {
			txtCode.setEditable(false);
		}
		displayTableModel();
	}
	
	
	/**
	 * A method to handle the display table model
	 */
	private void displayTableModel() {
		buildDayToWeekRatioModel();
		panelDayToWeekRatio.setModel(dayToWeekRatioDtl_model);
		panelDayToWeekRatio.setEditable(editable);
		Helper.fixTable(panelDayToWeekRatio.getTable(), "BD=80,0=100");
	}
	
	/**
	 * A method to build the line model
	 */
	private void buildDayToWeekRatioModel() {
		dayToWeekRatioDtl_model = model.buildDayToWeekRatioDtlModel();
	}
	
	/**
	 * A method to handle deletion of the selected ratio lines
	 */
	private void handleDeleteDayToWeekRatio(int[] rows) {
		// Rows are removed from the last index back so that earlier indices stay valid: for
		// selected rows {1, 3}, row 3 goes first and then row 1, whereas going forward would shift
		// old row 3 up to index 2.
		for (int i = rows.length - 1; i >= 0; i--) {	
		int currRow = rows[i];
		// Indices at or beyond the current row count are skipped instead of failing.
		if(currRow < dayToWeekRatioDtl_model.getRowCount()){
			DayToWeekRatioDtlDAO det = (DayToWeekRatioDtlDAO) dayToWeekRatioDtl_model
					.getShadowValueAt(currRow, 0);
				// The deletion is saved before the row leaves the table, so a failed save throws
				// and the row stays; Cancel does not undo it.
				model.deleteDayToWeekRatioDtl(det);
				dayToWeekRatioDtl_model.removeDataRow(currRow);
			}
		}
	}
		
	
	/**
	 * A method to handle the creation of a ratio line from the line detail screen
	 */
	private void handleNewDayToWeekRatio() {
		// When the name is missing the model shows a message box, and focus returns to the name
		// field.
		if (!handleCreatingDayToWeekRatioHdrOk()) {
			txtCode.requestFocus();
			return;
		}
		DayToWeekRatioDtlDAO detail = getNewDayToWeekRatio();
		// The dialog receives the name from the header, which createDayToWeekRatio set from the
		// text field if it just saved the header.
		DlgDayToWeekRatioDtl dlg = new DlgDayToWeekRatioDtl(detail, dayToWeekRatio.getNam());
		dlg.showMe();
		if (dlg.ok()) {
			// The line is added to the table only when the line dialog reports OK.
			Helper.addShadowObject2TM(dayToWeekRatioDtl_model, detail);
		}
	}
	
	/**
	 * A method to create a new ratio line linked to the header
	 */
	private DayToWeekRatioDtlDAO getNewDayToWeekRatio() {
		// The model holds the object passed to the constructor, so the id read next reflects any
		// save done by handleCreatingDayToWeekRatioHdrOk.
		dayToWeekRatio = model.getDayToWeekRatio();
		DayToWeekRatioDtlDAO detail = new DayToWeekRatioDtlDAO();
		detail.setDayToWeekRatioHdrId(dayToWeekRatio.getId());
		return detail;
	}
	
	/**
	 * A method to handle the case where the header is not created
	 */
	private boolean handleCreatingDayToWeekRatioHdrOk() {
		// The text is passed untrimmed; only checkScreen trims it.
		model.setDayToWeekRatioName(txtCode.getText());
		return model.createDayToWeekRatio();
	}
	
	/**
	 * A method to handle editing of a ratio line
	 */
	private void handleEditDayToWeekRatio(DayToWeekRatioDtlDAO detail, int[] rows) {
		DlgDayToWeekRatioDtl dlg = new DlgDayToWeekRatioDtl(detail,dayToWeekRatio.getNam());
		dlg.showMe();
		if (dlg.ok()) {
			// rows[0] is the one selected row, since EDIT is handled only when exactly one row is
			// selected.
			dayToWeekRatioDtl_model.removeDataRow(rows[0]);
			Helper.addShadowObject2TM(dayToWeekRatioDtl_model, detail);
		}
	}
	
	private void checkScreen() throws JDataUserException {
		// Only a new header needs a name here; because of the trim, a name of spaces such as "   "
		// has length 0 and is rejected.
		if (!dayToWeekRatio.isPersistent()) {			
			String cod = txtCode.getText().trim();
			if (cod.length() == 0)
				throw new JDataUserException("You must enter a Day To Week Ratio Name");
		}
	}
	
	private void handleOK() {
		try {
			// Runs before the save so that a blank name shows the "Cannot Save" message instead of
			// reaching the model.
			checkScreen();
			// OK saves the header when it is new and closes the dialog. Lines are saved as they are
			// created, edited or deleted.
			if (!handleCreatingDayToWeekRatioHdrOk()) {
				txtCode.requestFocus();
				return;
			}
			// Reached only when the header is already persistent or has just been saved.
			ok_pressed = true;
			dispose();
		} catch (JDataUserException e) {
			// Only JDataUserException is caught; a failed header save arrives from the model as a
			// RuntimeException and is not handled here.
			Helper.errorMessage(this, e, "Cannot Save");
		}
	}
	
	private void handleCancel() {
		ok_pressed = false;
		dispose();
	}
	
	public boolean ok() {
		return ok_pressed;
	}
	
	/**
	 * Returns the HashMap object applicable of the report to print
	 */
	public HashMap getMap() {
		HashMap hmap = new HashMap();
		// The report parameters are the company fields only.
		hmap.putAll(this.getCompanyMapHash());
		return hmap;
	}

	/**
	 * Returns the HashMap object applicable of the Company details for the
	 * report header
	 */
	public HashMap getCompanyMapHash() {
		HashMap hmap = new HashMap();
		/*
		 * Company Details
		 */
		Company company = new Company();

		List companyList = Company.getET().listAll();
		// The first company returned is used; when there is none, a new blank Company supplies the
		// values, so every key is still put.
		if (companyList.size() > 0) {
			company = (Company) companyList.get(0); // first company in list
		}
		hmap.put("Company", company.getNam());
		hmap.put("CompanyAdd1", company.getAdd1());
		hmap.put("CompanyAdd2", company.getAdd2());
		hmap.put("CompanyAdd3", company.getAdd3());
		hmap.put("CompanyAdd4", company.getAdd4());
		hmap.put("CompanyPhone", company.getPhone());
		hmap.put("CompanyFax", company.getFax());

		return hmap;
	}
	
	
	/**
	 * This inner class handles the building of the report dependent upon the
	 * the panelReportIcons control
	 */
	private class MyReportable extends AbstractReportable {
		@Override
		public DCSReportJfree8 getReport() {
			// the ratio lines as shown, laid out at run time under the company heading
			TableModelReportable rpt = new TableModelReportable(dayToWeekRatioDtl_model, getMap());
			// The title is fixed text plus the trimmed name field: a name of "Std" gives "Day To
			// Week Ratio Std".
			rpt.getProperties().put("ReportTitle", "Day To Week Ratio " + txtCode.getText().trim());
			return rpt.getReport();
		}
	}
	

}
