/*
 * Imports customers from a spreadsheet file into the sales customer records. After a file is
 * chosen, a background worker reads it into a SpreadsheetModel. The frame then shows the sheet and
 * guesses which columns hold which customer fields from the header row. The user can change those
 * choices with the combos or the right-click menu, and can exclude rows. Validate checks every row
 * that is not excluded against the old codes already stored in conv_customer. Process then runs a
 * second worker that saves each customer, with its address, VAT details and contact, and records
 * the old-to-new code mapping, all inside one database transaction. The buttons enable only in
 * that order.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.common.DCException;
import ie.galrirel.common.SwingWorker;
import ie.galrirel.common.spreadsheet.SpreadsheetModel;
import ie.torletec.util.filechooser.JPointFileChooser;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

/**
 * A sales spreadsheet import I-FRAME class
 */

public class ImportCustomerSSIfrm extends ie.galrirel.common.DCSInternalFrame
{
	/**
	 * Key under which an open frame of this class is looked up for reuse. It holds the same string
	 * that getStringKey returns.
	 */
	private static final String PAGENAME = ImportCustomerSSIfrm.class.toString();
	private Font boldFont = null;
	private static final BigDecimal ZERO = BigDecimal.valueOf(0);

	/**
	 * Constructor
	 */
	public ImportCustomerSSIfrm()
	{
		super();
		// initComponents must run first, because init replaces the model of the table that
		// initComponents creates.
		initComponents();
		init();
	}

	/**
	 * newIFrame
	 *
	 */
	public static final ImportCustomerSSIfrm newIFrame()
	{
		// Returns the frame that reuseFrame finds under PAGENAME. A new frame is built only when
		// that lookup gives null.
		ImportCustomerSSIfrm ifrm = (ImportCustomerSSIfrm) reuseFrame(PAGENAME);
		if (ifrm == null)
		{
			return new ImportCustomerSSIfrm();
		}		
		return ifrm;		
	}

	/**
	 * start with an empty table
	 */
	private void init()
	{
		// Replaces the builder's placeholder table of 4 by 4 empty cells, so nothing shows until a
		// sheet is loaded.
		tblSS.setModel(new DefaultTableModel());
	}

	/**
	 * getStringKey()
	 * 
	 */
	public String getStringKey()
	{
		return ImportCustomerSSIfrm.class.toString();
	}

	/**
	 * getMenuName
	 * 
	 */
	public String getMenuName()
	{
		return "Import Spreadsheet";
	}

	/**
	 * Sheet being imported. It stays null until the load worker finishes. Header scanning,
	 * validation, processing and row toggling all read it, and the Validate and Process buttons
	 * stay disabled until it is set.
	 */
	private SpreadsheetModel model = null;
	/**
	 * Table column under the last right click, or -1 before any click. handleMouseSelection copies
	 * it into a combo.
	 */
	private int currentCol = -1;

	/**
	 * Runs on the event thread once the load worker has read the sheet; every combo gets its own
	 * column model from the freshly read sheet before headers are scanned to preselect columns.
	 */
	private void load()
	{
		boldFont = tblSS.getFont().deriveFont(Font.BOLD);

		// The table takes the sheet model before the renderer is installed, so rendering uses the
		// sheet's own renderer for String cells.
		tblSS.setModel(model);

		Helper.fixTable(tblSS, "0=30");
		tblSS.setDefaultRenderer(String.class, model.getRenderer());
		tblSS.setCellSelectionEnabled(true);

		// A combo box model holds the selected item, so giving each field a separate model lets
		// every field select a different column. Each combo's index is later used directly as the
		// sheet column, and index 0 means no column chosen.
		comboCCode.setModel(model.getColumnComboModel());
		comboCName.setModel(model.getColumnComboModel());
		comboConName.setModel(model.getColumnComboModel());
		comboConEmail.setModel(model.getColumnComboModel());
		comboConPhone.setModel(model.getColumnComboModel());
		comboConFax.setModel(model.getColumnComboModel());
		
		comboAddr1.setModel(model.getColumnComboModel());
		comboAddr2.setModel(model.getColumnComboModel());
		comboAddr3.setModel(model.getColumnComboModel());
		comboAddr4.setModel(model.getColumnComboModel());
		comboVNumber.setModel(model.getColumnComboModel());
		comboVCode.setModel(model.getColumnComboModel());
		
		// Runs last, because it sets selected indexes on combos that only now have models.
		scanHeader();
	}

	/**
	 * look for headers that match a specific customer field
	 * 
	 */
	private void scanHeader()
	{
		// can't scan for headers on small sheets
		if (model.getRowCount() <= 2) return;
		if (model.getColumnCount() <= 2) return;

		// top row of the table
		for (int col = 1; col < model.getColumnCount(); col++)
		{
			// get this header row field for the customer
			Object o = model.getValueAt(0, col);

			// can't do nulls and non strings
			if (o == null || (o instanceof String) == false)continue;

			// trim and upper case
			String s = o.toString().trim().toUpperCase();

			// look for some sort of contact
			if (s.indexOf("CONTACT") >= 0 && s.indexOf("NAME") >= 0)
			{
				// Checks run in order, and the first branch that matches wins. So "CONTACT NAME"
				// selects only the contact name and never reaches the customer name test below.
				comboConName.setSelectedIndex(col);
			}
			else if (s.indexOf("VAT") >= 0)
			{
				// "CODE" must come after the first character. For example, "VAT CODE" has it at
				// index 4 and selects the VAT code. A VAT header with neither CODE nor NUM selects
				// nothing.
				if (s.indexOf("CODE") > 0)
				{
					comboVCode.setSelectedIndex(col);
				}
				else if (s.indexOf("NUM") >= 0)
				{
					comboVNumber.setSelectedIndex(col);
				}
			}
			else if (s.indexOf("ADDR") >= 0 && s.indexOf("1") >= 0)
			{
				comboAddr1.setSelectedIndex(col);
			}
			else
			{
				if (s.indexOf("ADDR") >= 0 && s.indexOf("2") >= 0)
				{
					comboAddr2.setSelectedIndex(col);
				}
				if (s.indexOf("ADDR") >= 0 && s.indexOf("3") >= 0)
				{
					comboAddr3.setSelectedIndex(col);
				}
				if (s.indexOf("ADDR") >= 0 && s.indexOf("4") >= 0)
				{
					comboAddr4.setSelectedIndex(col);
				}
	
				if (s.indexOf("PHONE") >= 0)
				{
					comboConPhone.setSelectedIndex(col);
				}
				
				if (s.indexOf("FAX") >= 0)
				{
					comboConFax.setSelectedIndex(col);
				}
				
				if (s.indexOf("MAIL") >= 0)
				{
					comboConEmail.setSelectedIndex(col);
				}
				
				// simple customer name
				if (s.indexOf("NAME") >= 0)
				{
					// NAME is tested before CODE, so "NAME CODE" selects the customer name and not
					// the code.
					comboCName.setSelectedIndex(col);
				}
				// otherwise look for the customer code
				else if (s.indexOf("CODE") >= 0)
				{
					// Finding a code header is the only case where row 0 is marked as a header and
					// excluded from validation and processing.
					comboCCode.setSelectedIndex(col);
	
					// the header row should not be imported
					model.setIgnored(0, true);
				}
			}
		}
	}

	/**
	 * handleChooseFile
	 * 
	 */
	private void handleChooseFile()
	{
		// Opens a chooser limited to .xls names. On approval it stores the path and starts loading
		// in the background.
		JPointFileChooser chooser = new JPointFileChooser();

		// make a custom xls file selector add to the chooser
		FileFilter filter = new MyFilter(".*\\.xls", "Spreadsheet Files");
		// The filter lowercases the name and needs the whole name to match. So "A.XLS" is listed
		// and "a.xlsx" is not. Directories are always accepted so the user can move between
		// folders.
		chooser.setFileFilter(filter);

		// show the chooser
		int returnVal = chooser.showOpenDialog(this);

		// has the user selected an ok for a situable file?
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			txtFile.setText(chooser.getSelectedFile().getAbsolutePath());
			// The worker reads the path back from txtFile, so the text must be set before start.
			new MyLoadWorker().start();
		}
	}

	/**
	 * Loads the selected spreadsheet in the background
	 */
	private class MyLoadWorker extends SwingWorker
	{
		/**
		 * Builds the sheet model from the chosen path away from the event thread. The shared model
		 * field is replaced here.
		 */
		public Object construct()
		{
			model = new SpreadsheetModel(txtFile.getText());
			return null;
		}

		/**
		 * Runs after construct. Load must bind the new model before Validate is enabled, because
		 * validation reads the combos and the model.
		 */
		public void finished()
		{
			load();
			btnValidate.setEnabled(true);
			setTitle("Customer Import <" + txtFile.getText() + ">");
		}
	}

	/**
	 * Imports the customers in the background
	 */
	private class MyProcessWorker extends SwingWorker
	{
		/**
		 * Runs the whole import away from the event thread. Progress comes back through
		 * UpdateProgress.
		 */
		public Object construct()
		{
			process();
			return null;
		}
	}

	/**
	 * File filter matching names against a regular expression
	 */
	private class MyFilter extends FileFilter
	{
		/**
		 * Regular expression that is matched against the whole lowercased file name.
		 */
		private String extensions = "";
		private String desc = "";

		// ----------------------------------------------------------
		private MyFilter(String extensions, String desc)
		{
			this.extensions = extensions;
			this.desc = desc;
		}

		// ----------------------------------------------------------
		public boolean accept(File f)
		{
			// Directories always pass, so the chooser can navigate.
			return f.isDirectory() || f.getName().toLowerCase().matches(extensions);
		}
		// ----------------------------------------------------------
		public String getDescription()
		{
			return desc;
		}
	}

	/**
	 * handleValidate
	 */
	private void handleValidate()
	{
		try
		{
			// Process is disabled first, so a failed validation leaves it disabled. It is enabled
			// again only when validateFields returns without throwing.
			btnProcess.setEnabled(false);
			validateFields();
			btnProcess.setEnabled(true);
		}
		catch (JDataUserException e)
		{
			// The problem message is shown. It comes either from a missing column choice or, when
			// Ignore Errors is off, from the first bad row.
			Helper.errorMessage(null, e, "Validation Problem");
		}
	}

	// ----------------------------------------------------------------------------------
	private static void match(String expr, String target)
	{
		System.out.println("Matching[" + expr + "] in [" + target + "] ->" + target.matches(expr));
	}

	/**
	 * validateFields
	 * 
	 * @throws JDataUserException
	 *  
	 */
	private void validateFields()
		throws JDataUserException
	{
		List probs = new ArrayList(5);

		// you must have a customer code
		if (comboCCode.getSelectedIndex() == 0)
		{
			// Index 0 is the "no column" entry, so a code column and a name column must both be
			// chosen before any row is checked.
			throw new JDataUserException("You must select a customer Code column");
		}

		// you must have a customer name
		if (comboCName.getSelectedIndex() == 0)
		{
			throw new JDataUserException("You must select a cusomer Name column");
		}

		// Row checks run only after both required columns are known.
		validateCodes();
	}

	/**
	 * load existing
	 */
	private Set loadExisting()
	{
		// Reads every stored mapping row. Only the trimmed old_code values are kept.
		String sql = "select * from conv_customer";

		ResultSet rs = Helper.enquiryQuery(sql);
		Set results = new HashSet();
		try
		{
			while (rs.next())
			{
				String s = rs.getString("old_code");
				// Trimming lets a padded stored code match a trimmed sheet code. For example,
				// stored "C12 " matches sheet "C12".
				results.add(s.trim());
			}
		}
		catch (SQLException ex)
		{
			// A database failure is rethrown unchecked, so it escapes validateCodes without being
			// declared.
			throw new ie.galrirel.JData.WrappedException(ex);
		}
		Helper.killResultSetandStatement(rs);
		return results;
	}

	/**
	 * validateCodes
	 * 
	 * @throws JDataUserException
	 *  
	 */
	private void validateCodes()
		throws JDataUserException
	{
		StringBuffer b = new StringBuffer();

		// Codes accepted so far from this sheet. It is used to catch a code that appears twice in
		// the sheet.
		Set codes = new HashSet();

		// load set of existing codes, for all those who have been done
		Set existingCodes = loadExisting();

		boolean generate = chkNewCodes.isSelected();
		boolean ignore = chkIgnore.isSelected();
		// Update mode reverses the rule for stored codes. Without it, a code already in
		// conv_customer is rejected. With it, a code not yet in conv_customer is rejected.
		boolean updating = chkUpdate.isSelected();

		// Combo indexes are used directly as sheet column numbers.
		int colCode = comboCCode.getSelectedIndex();
		int colName = comboCName.getSelectedIndex();

		// for each row in the spreadsheet
		for (int row = 0; row < model.getRowCount(); row++)
		{
			// if this row should be ignored then ignore
			if (model.isIgnored(row)) continue;

			Object o = null;
			String s = null;

			// validate the customer code, with New Codes for ALL too: its old code is still kept in
			// conv_customer and the new code is made from the name
			{
				// get the customer code
				o = model.getStringFromModel(row, colCode);

				// if this is null then must ignore
				if (o == null)
				{
					// When messageIgnore does not throw, this row is only marked as ignored and
					// has no further checks.
					String e = "Blank customer code found on row " + row;
					messageIgnore(b, e, row);
				}
				else
				{
					// Codes are compared after trimming, so " C12" and "C12" count as the same
					// code.
					s = o.toString().trim();

					if (s.length() == 0)
					{
						String e = "Empty customer code found on row " + row;
						messageIgnore(b, e, row);
					}
					// do we have this customer code in the exising code set
					else if (codes.contains(s))
					{
						String e = "Customer code[" + s + "] found on row " + row + " has already been found";
						// A second row with a code already accepted from this sheet is rejected,
						// and the first row is kept.
						messageIgnore(b, e, row);
					}
					else
					{
						// Checked against conv_customer, which Process fills with every row it
						// imports. So a second import of the same sheet is caught here unless
						// Update is ticked.
						if (existingCodes.contains(s))
						{
							if (updating == false)
							{
								String e = "Customer code[" + s + "] found on row " + row + " has already been converted";
								messageIgnore(b, e, row);
								// The continue skips the name check, because the row is already
								// rejected.
								continue;
							}
						}
						else if (updating)
						{
							// In update mode there must be a stored mapping to update. Unmapped
							// codes are rejected.
							String e = "Customer code[" + s + "] found has not been previously converted";
							messageIgnore(b, e, row);
							continue;
						}
						else
						{
							// Only new codes in non-update mode are recorded as seen.
							codes.add(s);
						}

						// get the customer name
						o = model.getStringFromModel(row, colName);

						// if this is null then must ignore
						if (o == null && updating == false)
						{
							// A name is required only when creating customers. In update mode a
							// blank name is allowed, because process sets the name only when it is
							// non-empty.
							String e = "Blank customer Name found on row " + row;
							messageIgnore(b, e, row);
						}
						else if (o != null)
						{
							s = o.toString().trim();

							// A name made only of spaces counts as empty for new customers.
							if (s.length() == 0 && updating == false)
							{
								String e = "Empty customer Name found on row " + row;
								messageIgnore(b, e, row);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Handles one bad row in one of two ways. With Ignore Errors ticked, it records the message
	 * and excludes the row, and validation goes on. Otherwise it throws and validation stops at
	 * this row.
	 */
	private void messageIgnore(StringBuffer b, String message, int row)
		throws JDataUserException
	{
		if (chkIgnore.isSelected())
		{
			// The prefix is the row index plus one. For example, row index 4 is listed as "5 :
			// ...".
			b.append("" + (row + 1) + " : " + message + "\n");
			model.setIgnored(row, true);
		}
		else
		{
			// The thrown exception is caught by handleValidate, which shows the message.
			throw new JDataUserException("Error on row " + (row + 1) + "\n" + message);
		}
	}

	/**
	 * Assigns the right-clicked column to the given field's combo.
	 */
	private void handleMouseSelection(JComboBox combo)
	{
		System.out.println("current:" + currentCol);
		// Column 0 or no column (-1) is never assigned, matching the popup, which only opens for
		// columns above 0.
		if (currentCol < 1) return;
		// This works because combo index n stands for sheet column n.
		combo.setSelectedIndex(currentCol);
	}
	
	/**
	 * handleProcess
	 * 
	 */
	private void handleProcess()
	{
		// The bar's range is the total row count, including ignored rows, because process counts
		// every row.
		progress.setMinimum(0);
		progress.setMaximum(model.getRowCount());
		progress.setValue(0);

		// Disabled so the import cannot be started twice.
		btnProcess.setEnabled(false);

		new MyProcessWorker().start();
	}

	/**
	 * Sets the progress bar on the event thread
	 */
	private class UpdateProgress
		implements Runnable
	{
		/**
		 * Row count captured on the worker thread and applied later on the event thread.
		 */
		private int current = 0;

		// -----------------------------------------------------------
		private UpdateProgress(int current)
		{
			this.current = current;
		}

		// -----------------------------------------------------------
		public void run()
		{
			// Swing components are updated on the event thread, which is why process posts this
			// instead of setting the bar directly.
			progress.setValue(current);
		}
	}

	/**
	 * process
	 *  
	 */
	private void process()
	{
		// Depot number given to every customer created, and used to look up existing ones.
		short depot = SystemInfo.getDepot().getCod();

		String tran = "import_customer";
		// Becomes true only after every row has been processed. It decides how the transaction
		// ends in the finally block.
		boolean success = false;

		PreparedStatement ps = null;
		// Mapping from the code in the sheet to the code stored on the customer. Validation reads
		// it later to detect rows already imported.
		String sql = "insert into conv_customer(old_code,new_code) values (?,?)";

		// All column and checkbox choices are read once, before the loop, so the whole run uses
		// one fixed set of choices.
		boolean genCodes = chkNewCodes.isSelected();

		int colName = comboCName.getSelectedIndex();
		int colCod = comboCCode.getSelectedIndex();

		int colAddr1 = comboAddr1.getSelectedIndex();
		int colAddr2 = comboAddr2.getSelectedIndex();
		int colAddr3 = comboAddr3.getSelectedIndex();
		int colAddr4 = comboAddr4.getSelectedIndex();

		int colVat = comboVCode.getSelectedIndex();
		int colVNum = comboVNumber.getSelectedIndex();
		
		int colContact = comboConName.getSelectedIndex();
		int colFax = comboConFax.getSelectedIndex();
		int colPhone = comboConPhone.getSelectedIndex();
		int colEmail = comboConEmail.getSelectedIndex();

		boolean updating = chkUpdate.isSelected();

		try
		{
			// Every customer save and mapping insert belongs to this one transaction. An exception
			// on any row leaves success false for the whole run.
			DBConnection.startTransaction(tran);

			// One prepared insert is reused for every row. Its parameters are cleared before each
			// use.
			ps = DBConnection.getConnection().prepareStatement(sql);

			// need a count for progress
			int count = 0;

			// for each row in the spreadsheet
			for (int row = 0; row < model.getRowCount(); row++)
			{
				// count the number of rows
				count++;

				// if this row should be ignored then ignore
				if (model.isIgnored(row)) continue;

				// update the progress
				SwingUtilities.invokeLater(new UpdateProgress(count));

				// get the code stored in the sheet
				String code = model.getStringFromModel(row, colCod);

				// does this customer exist?
				Customer c = new Customer();

				// if updating then lets find an existing customer
				if (updating == true)
				{
					// The lookup first turns the sheet's old code into the stored new code.
					try
					{
						// With Update ticked, the row's customer is loaded by the new code mapped
						// to its old code within the current depot; if none is found the fresh
						// Customer stays and is saved as new.
						c = Customer.findbyLocationCust(depot, newCodeFor(code));
					}
					catch (JDataNotFoundException e)
					{
						// keep the new customer
					}
				}
				// else this is new and check for existing
				else
				{
					try
					{
						// In create mode, a customer already holding the sheet code in this depot
						// is loaded, and its fields are then overwritten. When none exists, the
						// empty Customer created above is kept.
						c = Customer.findbyLocationCust(depot, code);
					}
					catch (JDataNotFoundException e)
					{
						// this is good
					}
				}

				// Read for both modes. It is used to set the name and, when codes are generated,
				// as the basis for the code.
				String name = model.getStringFromModel(row, colName);

				if (updating == false)
				{
					String ncode = "";
					// keep the existing code if it is <=7 characters long
					if (genCodes == false && code.length() <= 7)
					{
						// The sheet code is kept only when New Codes is unticked and the code is
						// at most 7 characters. For example, "C12" is kept, and a 9-character code
						// gets a generated one even with the box unticked.
						ncode = code;
					}
					// else create a new code
					else
					{
						// genCode builds the code from the customer name.
						ncode = genCode(name);
					}

					// set the customer numbers
					c.setDepot(depot);
					// The code is set here, before the contact step, so a newly created contact
					// copies this code and not the sheet's code.
					c.setCod(ncode);

					// save the customer info in the map table
					ps.clearParameters();
					ps.setString(1, code);
					ps.setString(2, ncode);
					// Records the old and new code pair. Validation reads these pairs on a later
					// run.
					ps.executeUpdate();

					System.out.println("[" + ncode + "][" + code + "] " + name);
				}

				// now set basic details
				if (name != null && name.isEmpty() == false) c.setNam(name);
				// Fields whose combo is at index 0 are left unchanged. When updating an existing
				// customer, unmapped fields keep their stored values.
				if (colAddr1 != 0) c.setAdd1(model.getStringFromModel(row, colAddr1));
				if (colAddr2 != 0) c.setAdd2(model.getStringFromModel(row, colAddr2));
				if (colAddr3 != 0) c.setAdd3(model.getStringFromModel(row, colAddr3));
				if (colAddr4 != 0) c.setAdd4(model.getStringFromModel(row, colAddr4));

				// The VAT code is read as a short from the chosen column.
				if (colVat != 0) c.setVatCode(model.getShortFromModel(row, colVat));
				if (colVNum != 0)
				{
					// The VAT number is trimmed, and a blank value changes nothing.
					String s = model.getStringFromModel(row, colVNum).trim();
					if (s.length() > 0)
					{
						c.setVatnumber(s);
						// Any non-blank VAT number also sets the VAT exempt flag to "Y".
						c.setVatExempt("Y");
					}
				}

				// is there a contact to do ?
				if (colContact != 0)
				{
					// Contact handling runs only when a contact name column is chosen. Phone,
					// email and fax are not written without it.
					CustomerContact contact = null;
					boolean contactFound = false;

					String contactName = model.getStringFromModel(row, colContact);
					// Existing contacts are scanned only when the sheet gives a name.
					if (contactName.isEmpty() == false)
					{
						// find the contact based on name, get set all others to
						// note
						List _contactList = c.getContacts();
						// During the scan, a contact whose name equals the sheet name exactly
						// (case matters) is reused. Any other contact of type "A" is changed to
						// "B", so the one set below is the only "A".
						for (Iterator i = _contactList.iterator(); i.hasNext();)
						{
							CustomerContact aContact = (CustomerContact) i.next();

							// found THE contact
							if (aContact.getNam().equals(contactName))
							{
								contactFound = true;
								contact = aContact;
							}
							// else if this is the primary contact
							else if (aContact.getTyp().equals("A"))
							{
								// if another contact, set as a note
								aContact.setTyp("B");
							}
						}
					}

					// Unmapped phone, email and fax default to empty strings, so the check below
					// and the setters never see a null from an unchosen column.
					String contactPhone = "";
					String contactEmail = "";
					String contactFax = "";

					if (colPhone != 0) contactPhone = model.getStringFromModel(row, colPhone);
					if (colEmail != 0) contactEmail = model.getStringFromModel(row, colEmail);
					if (colFax != 0) contactFax = model.getStringFromModel(row, colFax);

					// should we add a contact ?
					if (contactName.isEmpty() == false || contactPhone.isEmpty() == false || contactEmail.isEmpty() == false || contactFax.isEmpty() == false)
					{
						// Without a name match, a new contact is made with the customer's depot
						// and code. It is added to the list that saveAllDetails is expected to
						// store.
						if (contactFound == false)
						{
							contact = new CustomerContact();
							contact.setDepot(c.getDepot());
							contact.setCod(c.getCod());

							c.listContacts().add(contact);
						}

						// regardless set as primary
						contact.setTyp("A");
						// The values are set on the reused or new contact. A blank sheet value
						// clears the matching field.
						contact.setNam(contactName);
						contact.setPhone(contactPhone);
						contact.setEmail(contactEmail);
						contact.setFax(contactFax);
					}
				}

				// save all of the above in the database
				c.saveAllDetails();
				// Runs after the customer and its contacts have been saved.
				c.createSearchWords();
			}

			// Reached only when no row threw an exception.
			success = true;
		}
		catch (JDataUserException j)
		{
			// Errors are turned into unchecked exceptions. The finally block still ends the
			// transaction with success false.
			throw new RuntimeException("Error saving customer", j);
		}
		catch (SQLException e)
		{
			throw new RuntimeException("SQL", e);
		}
		finally
		{
			try
			{
				// Gets the success flag, so a run that stopped partway does not end the
				// transaction the same way as a complete run.
				DBConnection.commitOrRollback(tran, success);
			}
			finally
			{
				// The inner finally closes the insert statement even if ending the transaction
				// throws.
				Helper.close(ps);
			}
		}
	}

	/**
	 * new code mapped to an old code, or the old code when no mapping exists
	 */
	private String newCodeFor(String oldCode)
		throws SQLException
	{
		// Runs on the shared connection, so it reads within the import transaction. A new
		// statement is prepared on each call and closed in finally.
		PreparedStatement q = DBConnection.getConnection().prepareStatement("select new_code from conv_customer where old_code = ?");
		try
		{
			q.setString(1, oldCode);
			ResultSet rs = q.executeQuery();
			// The first match wins, and its value is trimmed. When no mapping exists, the old code
			// is returned unchanged. For example, "X9" with no stored row gives "X9".
			String s = rs.next() ? rs.getString(1).trim() : oldCode;
			rs.close();
			return s;
		}
		finally
		{
			Helper.close(q);
		}
	}

	/**
	 * genCode
	 */
	private String genCode(String custName)
	{
		// Turns a customer name into a code prefix and asks Customer for an automatically
		// generated code for the depot.
		StringBuffer safeName = new StringBuffer(custName.toUpperCase());

		// remove odd stuff from name
		for (int pos = safeName.length() - 1; pos >= 0; pos--)
		{
			// The loop runs from the end, so deleting a character never shifts characters that
			// have not been checked yet. For example, "O'Brien & Co." becomes "OBRIENCO".
			if (Character.isLetterOrDigit(safeName.charAt(pos)) == false)
			{
				safeName.deleteCharAt(pos);
			}
		}

		// 3 is sensible size!!!?!
		final String prefix = Helper.pad(safeName.toString(), 3);

		try
		{
			// The prefix comes from Helper.pad with length 3. The depot passed here is getAcdepot,
			// not the getCod value stored on the customers.
			return Customer.getAutoGeneratedCode(SystemInfo.getDepot().getAcdepot(), prefix);
		}
		catch (DCException ex)
		{
			// Rethrown unchecked, so a failure to build a code ends process and its transaction
			// with success false.
			throw new RuntimeException("Error building a code for [" + custName + "]", ex);
		}
	}

	/**
	 * Table row under the last right click. It is -1 before any click, or when the click fell
	 * below the last row.
	 */
	private int currentRow = -1;
	private void toggleExclude()
	{
		// With no row under the click, the popup's exclude item does nothing.
		if (currentRow == -1) return;
		// Flips the flag that validation and processing read to skip a row. Calling it twice
		// restores the row.
		model.setIgnored(currentRow, !model.isIgnored(currentRow));
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	//GEN-BEGIN:initComponents
	private void initComponents(){
		// Builds the frame. This includes the right-click popup whose items assign the clicked
		// column to a field, the file and action buttons, the sheet table, and the mapping panels
		// below it.
		this.grpCO = new javax.swing.ButtonGroup();
		this.grpCom = new javax.swing.ButtonGroup();
		this.grpNM = new javax.swing.ButtonGroup();
		this.grpCC = new javax.swing.ButtonGroup();
		this.popup = new javax.swing.JPopupMenu();
		this.menuCCode = new javax.swing.JMenuItem();
		this.menuCName = new javax.swing.JMenuItem();
		this.jSeparator1 = new javax.swing.JSeparator();
		this.menuExclude = new javax.swing.JMenuItem();
		this.mnuAddress = new javax.swing.JMenu();
		this.menuAddr1 = new javax.swing.JMenuItem();
		this.menuAddr2 = new javax.swing.JMenuItem();
		this.menuAddr3 = new javax.swing.JMenuItem();
		this.menuAddr4 = new javax.swing.JMenuItem();
		this.mnuContact = new javax.swing.JMenu();
		this.menuConName = new javax.swing.JMenuItem();
		this.menuConEmail = new javax.swing.JMenuItem();
		this.menuConPhone = new javax.swing.JMenuItem();
		this.menuConFax = new javax.swing.JMenuItem();
		this.panelTop = new javax.swing.JPanel();
		this.jLabel3 = new javax.swing.JLabel();
		this.txtFile = new javax.swing.JTextField();
		this.btnPick = new javax.swing.JButton();
		this.btnValidate = new javax.swing.JButton();
		this.btnProcess = new javax.swing.JButton();
		this.btnClose = new javax.swing.JButton();
		this.jScrollPane1 = new javax.swing.JScrollPane();
		this.tblSS = new javax.swing.JTable();
		this.jPanel1 = new javax.swing.JPanel();
		this.panelCust = new javax.swing.JPanel();
		this.jLabel4 = new javax.swing.JLabel();
		this.comboCCode = new javax.swing.JComboBox();
		this.jLabel5 = new javax.swing.JLabel();
		this.comboCName = new javax.swing.JComboBox();
		this.chkNewCodes = new javax.swing.JCheckBox();
		this.chkIgnore = new javax.swing.JCheckBox();
		this.chkUpdate = new javax.swing.JCheckBox();
		this.panelContact = new javax.swing.JPanel();
		this.jLabel1 = new javax.swing.JLabel();
		this.comboConName = new javax.swing.JComboBox();
		this.jLabel2 = new javax.swing.JLabel();
		this.comboConEmail = new javax.swing.JComboBox();
		this.jLabel6 = new javax.swing.JLabel();
		this.comboConPhone = new javax.swing.JComboBox();
		this.jLabel7 = new javax.swing.JLabel();
		this.comboConFax = new javax.swing.JComboBox();
		this.panelCO = new javax.swing.JPanel();
		this.comboAddr1 = new javax.swing.JComboBox();
		this.comboAddr2 = new javax.swing.JComboBox();
		this.comboAddr3 = new javax.swing.JComboBox();
		this.comboAddr4 = new javax.swing.JComboBox();
		this.panelVAT = new javax.swing.JPanel();
		this.jLabel8 = new javax.swing.JLabel();
		this.comboVCode = new javax.swing.JComboBox();
		this.jLabel9 = new javax.swing.JLabel();
		this.comboVNumber = new javax.swing.JComboBox();
		this.progress = new javax.swing.JProgressBar();
		
		this.menuCCode.setText("Set Customer Code");
		this.menuCCode.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				menuCCodeActionPerformed(evt);
			}
		}
		);
		
		this.popup.add(this.menuCCode);
		
		this.menuCName.setText("Set Customer Name");
		this.menuCName.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				menuCNameActionPerformed(evt);
			}
		}
		);
		
		this.popup.add(this.menuCName);
		
		this.popup.add(this.jSeparator1);
		
		this.menuExclude.setText("Exclude/Include this row");
		this.menuExclude.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				menuExcludeActionPerformed(evt);
			}
		}
		);
		
		this.popup.add(this.menuExclude);
		
		this.mnuAddress.setText("Set Address");
		this.menuAddr1.setText("Line 1");
		this.menuAddr1.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				menuAddr1ActionPerformed(evt);
			}
		}
		);
		
		this.mnuAddress.add(this.menuAddr1);
		
		this.menuAddr2.setText("Line 2");
		this.menuAddr2.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				menuAddr2ActionPerformed(evt);
			}
		}
		);
		
		this.mnuAddress.add(this.menuAddr2);
		
		this.menuAddr3.setText("Line 3");
		this.menuAddr3.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				menuAddr3ActionPerformed(evt);
			}
		}
		);
		
		this.mnuAddress.add(this.menuAddr3);
		
		this.menuAddr4.setText("Line 4");
		this.menuAddr4.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				menuAddr4ActionPerformed(evt);
			}
		}
		);
		
		this.mnuAddress.add(this.menuAddr4);
		
		this.popup.add(this.mnuAddress);
		
		this.mnuContact.setText("Set Aged Debt");
		this.menuConName.setText("Name");
		this.menuConName.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				menuConNameActionPerformed(evt);
			}
		}
		);
		
		this.mnuContact.add(this.menuConName);
		
		this.menuConEmail.setText("EMail");
		this.menuConEmail.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				menuConEmailActionPerformed(evt);
			}
		}
		);
		
		this.mnuContact.add(this.menuConEmail);
		
		this.menuConPhone.setText("Phone");
		this.menuConPhone.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				menuConPhoneActionPerformed(evt);
			}
		}
		);
		
		this.mnuContact.add(this.menuConPhone);
		
		this.menuConFax.setText("Fax");
		this.menuConFax.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				menuConFaxActionPerformed(evt);
			}
		}
		);
		
		this.mnuContact.add(this.menuConFax);
		
		this.popup.add(this.mnuContact);
		
		setMaximizable(true);
		setResizable(true);
		setTitle("Customer Import Utility");
		this.panelTop.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		
		this.jLabel3.setText("File");
		this.panelTop.add(this.jLabel3);
		
		this.txtFile.setColumns(50);
		this.txtFile.setEditable(false);
		this.panelTop.add(this.txtFile);
		
		this.btnPick.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Open16.gif")));
		this.btnPick.setPreferredSize(new java.awt.Dimension(21, 21));
		this.btnPick.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				btnPickActionPerformed(evt);
			}
		}
		);
		
		this.panelTop.add(this.btnPick);
		
		this.btnValidate.setText("Validate");
		// Validate stays disabled until the load worker finishes. Process stays disabled until a
		// validation passes.
		this.btnValidate.setEnabled(false);
		this.btnValidate.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				btnValidateActionPerformed(evt);
			}
		}
		);
		
		this.panelTop.add(this.btnValidate);
		
		this.btnProcess.setText("Process");
		this.btnProcess.setEnabled(false);
		this.btnProcess.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				btnProcessActionPerformed(evt);
			}
		}
		);
		
		this.panelTop.add(this.btnProcess);
		
		this.btnClose.setText("Close");
		this.btnClose.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				btnCloseActionPerformed(evt);
			}
		}
		);
		
		this.panelTop.add(this.btnClose);
		
		getContentPane().add(this.panelTop, java.awt.BorderLayout.NORTH);
		
		// Placeholder data, replaced by init and again by load.
		this.tblSS.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {
			{null, null, null, null},
			{null, null, null, null},
			{null, null, null, null},
			{null, null, null, null}
			}, 
			new String[] {
				"Title 1", "Title 2", "Title 3", "Title 4"
				}
			)
		);
		// Auto resizing is off, so wide sheets scroll horizontally instead of squeezing their
		// columns.
		this.tblSS.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		// Right clicks on the table drive the popup, and the popup drives the column assignment
		// and row exclusion.
		this.tblSS.addMouseListener(new java.awt.event.MouseAdapter(){
			public void mouseClicked(java.awt.event.MouseEvent evt){
				tblSSMouseClicked(evt);
			}
		}
		);
		
		this.jScrollPane1.setViewportView(this.tblSS);
		
		getContentPane().add(this.jScrollPane1, java.awt.BorderLayout.CENTER);
		
		this.jPanel1.setLayout(new java.awt.GridBagLayout());
		
		this.panelCust.setBorder(javax.swing.BorderFactory.createTitledBorder("Customer"));
		this.panelCust.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		
		this.jLabel4.setText("Code:");
		this.panelCust.add(this.jLabel4);
		
		this.comboCCode.setPreferredSize(new java.awt.Dimension(100, 19));
		this.panelCust.add(this.comboCCode);
		
		this.jLabel5.setText("Name:");
		this.panelCust.add(this.jLabel5);
		
		this.comboCName.setPreferredSize(new java.awt.Dimension(100, 19));
		this.panelCust.add(this.comboCName);
		
		this.chkNewCodes.setText("New Codes for ALL?");
		this.chkNewCodes.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.chkNewCodes.setMargin(new java.awt.Insets(0, 0, 0, 0));
		this.panelCust.add(this.chkNewCodes);
		
		this.chkIgnore.setText("Ignore Errors?");
		this.chkIgnore.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.chkIgnore.setMargin(new java.awt.Insets(0, 0, 0, 0));
		this.panelCust.add(this.chkIgnore);
		
		this.chkUpdate.setText("Update");
		this.chkUpdate.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.chkUpdate.setMargin(new java.awt.Insets(0, 0, 0, 0));
		this.panelCust.add(this.chkUpdate);
		
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		this.jPanel1.add(this.panelCust, gridBagConstraints1);
		
		this.panelContact.setBorder(javax.swing.BorderFactory.createTitledBorder("Contact"));
		this.panelContact.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		
		this.jLabel1.setText("Name:");
		this.panelContact.add(this.jLabel1);
		
		this.comboConName.setPreferredSize(new java.awt.Dimension(80, 19));
		this.panelContact.add(this.comboConName);
		
		this.jLabel2.setText("Email:");
		this.panelContact.add(this.jLabel2);
		
		this.comboConEmail.setPreferredSize(new java.awt.Dimension(80, 19));
		this.panelContact.add(this.comboConEmail);
		
		this.jLabel6.setText("Phone:");
		this.panelContact.add(this.jLabel6);
		
		this.comboConPhone.setPreferredSize(new java.awt.Dimension(80, 19));
		this.panelContact.add(this.comboConPhone);
		
		this.jLabel7.setText("Fax:");
		this.panelContact.add(this.jLabel7);
		
		this.comboConFax.setPreferredSize(new java.awt.Dimension(80, 19));
		this.panelContact.add(this.comboConFax);
		
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.panelContact, gridBagConstraints2);
		
		this.panelCO.setBorder(javax.swing.BorderFactory.createTitledBorder("Address"));
		this.panelCO.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		
		this.comboAddr1.setPreferredSize(new java.awt.Dimension(80, 19));
		this.panelCO.add(this.comboAddr1);
		
		this.comboAddr2.setPreferredSize(new java.awt.Dimension(80, 19));
		this.panelCO.add(this.comboAddr2);
		
		this.comboAddr3.setPreferredSize(new java.awt.Dimension(80, 19));
		this.panelCO.add(this.comboAddr3);
		
		this.comboAddr4.setPreferredSize(new java.awt.Dimension(80, 19));
		this.panelCO.add(this.comboAddr4);
		
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.gridwidth = 2;
		gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.panelCO, gridBagConstraints3);
		
		this.panelVAT.setBorder(javax.swing.BorderFactory.createTitledBorder("VAT"));
		this.panelVAT.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		
		this.jLabel8.setText("Code:");
		this.panelVAT.add(this.jLabel8);
		
		// Placeholder items, replaced by a sheet column model in load.
		this.comboVCode.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"}));
		this.comboVCode.setPreferredSize(new java.awt.Dimension(100, 19));
		this.panelVAT.add(this.comboVCode);
		
		this.jLabel9.setText("Number:");
		this.panelVAT.add(this.jLabel9);
		
		this.comboVNumber.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"}));
		this.comboVNumber.setPreferredSize(new java.awt.Dimension(100, 19));
		this.panelVAT.add(this.comboVNumber);
		
		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.weightx = 1.0;
		// The VAT panel sits beside the customer panel in the first grid row. Contact, address and
		// the progress bar each take a full-width row below.
		this.jPanel1.add(this.panelVAT, gridBagConstraints4);
		
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 3;
		gridBagConstraints5.gridwidth = 2;
		gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.progress, gridBagConstraints5);
		
		getContentPane().add(this.jPanel1, java.awt.BorderLayout.SOUTH);
		
		pack();
	}
	//GEN-END:initComponents

	private void btnValidateActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_btnValidateActionPerformed
		// Validation runs on the event thread, because it only reads the loaded model and the
		// stored codes.
		handleValidate();
	}//GEN-LAST:event_btnValidateActionPerformed

	private void menuConFaxActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_menuConFaxActionPerformed
		// Each popup item in the Contact and Address submenus routes its own combo to
		// handleMouseSelection.
		handleMouseSelection(comboConFax);
	}//GEN-LAST:event_menuConFaxActionPerformed
	
	private void menuConPhoneActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_menuConPhoneActionPerformed
		handleMouseSelection(comboConPhone);
	}//GEN-LAST:event_menuConPhoneActionPerformed
	
	private void menuConEmailActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_menuConEmailActionPerformed
		handleMouseSelection(comboConEmail);
	}//GEN-LAST:event_menuConEmailActionPerformed
	
	private void menuConNameActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_menuConNameActionPerformed
		handleMouseSelection(comboConName);
	}//GEN-LAST:event_menuConNameActionPerformed

	private void menuAddr4ActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_menuAddr4ActionPerformed
		handleMouseSelection(comboAddr4);
	}//GEN-LAST:event_menuAddr4ActionPerformed

	private void menuAddr3ActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_menuAddr3ActionPerformed
		handleMouseSelection(comboAddr3);
	}//GEN-LAST:event_menuAddr3ActionPerformed

	private void menuAddr2ActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_menuAddr2ActionPerformed
		handleMouseSelection(comboAddr2);
	}//GEN-LAST:event_menuAddr2ActionPerformed

	private void menuAddr1ActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_menuAddr1ActionPerformed
		handleMouseSelection(comboAddr1);
	}//GEN-LAST:event_menuAddr1ActionPerformed

	private void btnCloseActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_btnCloseActionPerformed
		// Closes the frame.
		dispose();
	}//GEN-LAST:event_btnCloseActionPerformed

	private void menuExcludeActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_menuExcludeActionPerformed
		// Excludes or includes the row under the last right click.
		toggleExclude();
	}//GEN-LAST:event_menuExcludeActionPerformed

	private void tblSSMouseClicked(java.awt.event.MouseEvent evt)
	{//GEN-FIRST:event_tblSSMouseClicked
		// Only a single click of the right button (BUTTON3) records a position and opens the menu.
		if (evt.getClickCount() == 1 && MouseEvent.BUTTON3 == evt.getButton())
		{
			// Column and row are stored before the menu opens, because the menu handlers run later
			// and read these fields.
			currentCol = tblSS.columnAtPoint(evt.getPoint());
			currentRow = tblSS.rowAtPoint(evt.getPoint());
			// A click in column 0, or outside any column (-1), records the position but shows no
			// menu.
			if (currentCol > 0)
			{
				popup.show(tblSS, evt.getX(), evt.getY());
			}
		}
	}//GEN-LAST:event_tblSSMouseClicked

	private void menuCNameActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_menuCNameActionPerformed
		handleMouseSelection(comboCName);
	}//GEN-LAST:event_menuCNameActionPerformed

	private void menuCCodeActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_menuCCodeActionPerformed
		handleMouseSelection(comboCCode);
	}//GEN-LAST:event_menuCCodeActionPerformed

	private void btnPickActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_btnPickActionPerformed
		// Starts file selection. Loading and the later steps follow from there.
		handleChooseFile();
	}//GEN-LAST:event_btnPickActionPerformed

	private void btnProcessActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_btnProcessActionPerformed
		// Starts the background import.
		handleProcess();
	}//GEN-LAST:event_btnProcessActionPerformed
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton btnClose;
	private javax.swing.JButton btnPick;
	private javax.swing.JButton btnProcess;
	private javax.swing.JButton btnValidate;
	/**
	 * When ticked, messageIgnore excludes bad rows instead of stopping validation at the first
	 * one.
	 */
	private javax.swing.JCheckBox chkIgnore;
	private javax.swing.JCheckBox chkNewCodes;
	/**
	 * When ticked, validation and processing update customers already mapped in conv_customer
	 * instead of creating new ones.
	 */
	private javax.swing.JCheckBox chkUpdate;
	private javax.swing.JComboBox comboAddr1;
	private javax.swing.JComboBox comboAddr2;
	private javax.swing.JComboBox comboAddr3;
	private javax.swing.JComboBox comboAddr4;
	private javax.swing.JComboBox comboCCode;
	private javax.swing.JComboBox comboCName;
	private javax.swing.JComboBox comboConEmail;
	private javax.swing.JComboBox comboConFax;
	private javax.swing.JComboBox comboConName;
	private javax.swing.JComboBox comboConPhone;
	private javax.swing.JComboBox comboVCode;
	private javax.swing.JComboBox comboVNumber;
	private javax.swing.ButtonGroup grpCC;
	private javax.swing.ButtonGroup grpCO;
	private javax.swing.ButtonGroup grpCom;
	private javax.swing.ButtonGroup grpNM;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JMenuItem menuAddr1;
	private javax.swing.JMenuItem menuAddr2;
	private javax.swing.JMenuItem menuAddr3;
	private javax.swing.JMenuItem menuAddr4;
	private javax.swing.JMenuItem menuCCode;
	private javax.swing.JMenuItem menuCName;
	private javax.swing.JMenuItem menuConEmail;
	private javax.swing.JMenuItem menuConFax;
	private javax.swing.JMenuItem menuConName;
	private javax.swing.JMenuItem menuConPhone;
	private javax.swing.JMenuItem menuExclude;
	private javax.swing.JMenu mnuAddress;
	private javax.swing.JMenu mnuContact;
	private javax.swing.JPanel panelCO;
	private javax.swing.JPanel panelContact;
	private javax.swing.JPanel panelCust;
	private javax.swing.JPanel panelTop;
	private javax.swing.JPanel panelVAT;
	private javax.swing.JPopupMenu popup;
	private javax.swing.JProgressBar progress;
	private javax.swing.JTable tblSS;
	private javax.swing.JTextField txtFile;
	// End of variables declaration//GEN-END:variables  
}
