/*
 * Lists hire documents for a date range and an optional customer. For the selected rows it can
 * preview, print, email or reprint the barcode label, and public methods let other code preview,
 * print or save a single document by type, number and location. A change of date or customer
 * rebuilds the table model off the UI thread from an SQL query and swaps it in, and each row
 * carries a DocketDescriptor in a hidden column. Every preview, print and save path ends in
 * printCounterDocket, which picks a report by document type, builds a text template or an invoice
 * report, then previews, prints or saves according to printMode. Callers set printMode,
 * isRetrieveSignedVersion, _barcode and attachments before that call, and printCounterDocket reads
 * them during it.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.Messages;
import ie.galrirel.PointOfHireUI.HireCounterDocketPropertyFactory;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.rptInvoiceRetrieveSigned;
import ie.galrirel.accounts.sales.rptProFormaReturn;
import ie.galrirel.beans.BeanDateRange;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.contract.report.FindCustomDotMatrixReport;
import ie.torletec.hire.contract.report.HireDocket;
import ie.torletec.hire.contract.report.HireDocketReportProcess;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.ReprintBarcodeLabel;
import ie.torletec.hire.jobcard.report.DocumentReport;
import ie.torletec.hire.jobcard.report.DocumentReportRetrieveSignedVersion;
import ie.torletec.hire.report.DMReportContext;
import ie.torletec.hire.report.DMReportTemplate;
import ie.torletec.hire.report.DMTemplateException;
import ie.torletec.hire.report.DMTemplateVariableException;
import ie.torletec.hire.report.ui.DMReportPreviewer;
import ie.torletec.hire.ws.proxy.ImagingProxy;
import ie.torletec.util.Escaper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IfrmDocketReview extends ie.galrirel.common.DCSInternalFrame {

	protected static final Log log = LogFactory.getLog(DCSInternalFrame.class);

	/**
	 * Renders the Time column, whose cells hold java.util.Date values, as hours and minutes, so a
	 * time of 14:05:33 shows as 14:05. A null cell is passed on unchanged, and the default
	 * renderer shows it as empty text.
	 */
	class TimeCellRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent( JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column)
		{

			if(value != null)
			{
				value = DF.format((Date) value);
			}

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * One formatter is shared by every TimeCellRenderer, and its pattern keeps only the 24-hour
	 * hour and minute.
	 */
	private static final SimpleDateFormat DF = new SimpleDateFormat("HH:mm");

	/**
	 * Output modes stored in printMode and read by the final switch in printCounterDocket.
	 */
	public final int PREVIEW = 0;
	public final int PRINT = 1;
	public final int SAVE = 2;
	/**
	 * Paths of files written in SAVE mode. printCounterDocket appends one path per saved docket,
	 * and handleEmailDockets starts a new list for each email.
	 */
	private List<String> attachments = new ArrayList<String>();
	/**
	 * Rate prompt answers passed down as promptStatus. They share values with the mode constants
	 * (SHOWRATES equals PRINT) but form a separate set, so the two must not be interchanged.
	 */
	public final int SHOWRATES = 1;
	public final int DONTSHOWRATES = 2;
	/**
	 * Used up once per docket. printCounterDocket resets it to PRINT after any output, so a caller
	 * wanting PREVIEW or SAVE sets it again before each docket.
	 */
	private int printMode = PRINT;
	/**
	 * When true, getDocumentReport builds the signed-version report. The table's menu actions set
	 * it true, and the public preview, print and save methods set it false.
	 */
	private boolean isRetrieveSignedVersion;

	/**
	 * Identifies one hmhead document by number, type and location. It is stored in the hidden
	 * column of each table row and passed to every output method. _imageRefId stays null when the
	 * row has no image reference.
	 */
	public static class DocketDescriptor
	{
		public int _docNo;
		public int _docType;
		public int _location;
		public Integer _imageRefId = null;

		public DocketDescriptor()
		{
		}

		public DocketDescriptor(int docNo, int docType, int location)
		{
			_docNo = docNo;
			_docType = docType;
			_location = location;
		}
	}

	/**
	 * Model currently shown in tblDockets. It is replaced as a whole after each search and read
	 * through selected rows converted to model indices.
	 */
	protected DCSTableModel _docketTM = null;
	/**
	 * Barcode added to docket output. assignBarcodeIfPresent fetches one only while this is null,
	 * so the selection actions clear it before each docket to avoid carrying one docket's barcode
	 * onto the next.
	 */
	protected ImagingBarcode _barcode = null;

	public IfrmDocketReview()
	{
		initComponents();
		init();
	}

	public IfrmDocketReview(ImagingBarcode bc)
	{
		initComponents();
		init();
		_barcode = bc;
	}

	/**
	 * The flag's value is never read. This constructor differs from the no-argument one only by
	 * leaving the date range unset.
	 */
	public IfrmDocketReview(boolean overriden)
	{
		initComponents();
		init(false);
	}

	private void init()
	{
		init(true);
	}


	/**
	 * Must run after initComponents, because it uses beanDateRange and mnuPopup, which are created
	 * there.
	 */
	private void init(boolean setDate)
	{
		if (setDate)
		{
			beanDateRange.setDate(SystemInfo.getOperatingDate());
		}

		// The packed size becomes the minimum size, so the frame can grow but cannot shrink below
		// its first layout.
		super.pack();

		this.setMinimumSize(this.getSize());
		this.setResizable(true);

		// Popup items are added in a fixed order: Print, Preview, then Reprint Barcode Label when
		// imaging is active, then Email.
		JMenuItem mniPrint = new JMenuItem();
		JMenuItem mniPreview = new JMenuItem();

		mniPrint.setText("Print");
		mniPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mniPrintActionPerformed(evt);
			}
		});

		mnuPopup.add(mniPrint);

		mniPreview.setText("Preview");
		mniPreview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mniPreviewActionPerformed(evt);
			}
		});

		mnuPopup.add(mniPreview);

		//add the barcode reprint menu option when imaging is active
		if(SystemConfiguration.isPOHImagingActive())
		{
			addBarcodeReprintMenuOption();
		}

		addEmailMenuOption();
		// Cleared so that getFilenameFromDocketDescriptor builds names from each docket until the
		// five-argument saveDocket sets a fixed file.
		this.attachmentFilename = null;
	}

	private void addBarcodeReprintMenuOption()
	{
		JMenuItem mniReprintBarcode = new JMenuItem();

		mniReprintBarcode.setText("Reprint Barcode Label");
		mniReprintBarcode.addActionListener(getActionListener());

		mnuPopup.add(mniReprintBarcode);
	}

	/**
	 * Returns an anonymous ActionListener.
	 *
	 * Calls mniReprintBarcodeLabelActionPerformed(ActionEvent evt)
	 */
	private ActionListener getActionListener()
	{
		return new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mniReprintBarcodeLabelActionPerformed(e);
			}
		};
	}

	private void addEmailMenuOption()
	{
		JMenuItem mniEmail = new JMenuItem();

		mniEmail.setText("Email");
		mniEmail.addActionListener(getEmailActionListener());

		mnuPopup.add(mniEmail);
	}

	private ActionListener getEmailActionListener()
	{
		return new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mniEmailActionPerformed(e);
			}
		};
	}

	/**
	 * Builds an empty model with six visible columns and one hidden column named dd. The visible
	 * column types must match the values placed by handleUpdateDockets. The hidden column holds
	 * the row's DocketDescriptor, which is read back with getShadowValueAt(row, 0). Any change
	 * here must keep column 1 as a Date for the time renderer.
	 */
	protected DCSTableModel getTM()
	{
		String[] headings =
			{
				"Date", "Time", "Operator", "Customer", "Doc Type", "Doc Ref"
			};

		Class[] types =
			{
				Date.class, Date.class, String.class, String.class, String.class, Integer.class
			};

			return new DCSTableModel(headings, types, new String[]
					{
						"dd"
					}, new Class[]
							{
								DocketDescriptor.class
							});
	}

	/**
	 * Builds and lays out the search panel, with its date range and customer search, above the
	 * dockets table. The two bean listeners and the table mouse listener registered here are the
	 * only triggers for searches and for the popup menu.
	 */
	private void initComponents() {
		mnuPopup = new JPopupMenu();
		pnlSearch = new JPanel();
		jPanel2 = new JPanel();
		jPanel1 = new JPanel();
		beanDateRange = new BeanDateRange();
		jPanel3 = new JPanel();
		jLabel1 = new JLabel();
		beanCustomerSearch1 = new beanCustomerSearch();
		jLabel2 = new JLabel();
		pnlDetails = new JPanel();
		jScrollPane1 = new JScrollPane();
		tblDockets = new JTable();

		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Docket Reprint");
		pnlSearch.setBorder(BorderFactory.createEtchedBorder());
		pnlSearch.setLayout(new GridLayout(1, 1));

		jPanel2.setLayout(new GridBagLayout());

		jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		beanDateRange.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				beanDateRangePropertyChange(evt);
			}
		});

		jPanel1.add(beanDateRange);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		jPanel2.add(jPanel1, gridBagConstraints);

		pnlSearch.add(jPanel2);

		jPanel3.setLayout(new GridBagLayout());

		jLabel1.setText("Customer");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel3.add(jLabel1, gridBagConstraints);

		beanCustomerSearch1.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				beanCustomerSearch1PropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel3.add(beanCustomerSearch1, gridBagConstraints);

		jLabel2.setText("Depot");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel3.add(jLabel2, gridBagConstraints);

		pnlSearch.add(jPanel3);

		getContentPane().add(pnlSearch, BorderLayout.NORTH);

		pnlDetails.setBorder(BorderFactory.createTitledBorder("Dockets"));
		pnlDetails.setLayout(new GridBagLayout());

		// With sorting enabled, view rows differ from model rows, so every read of the selection
		// converts indices with convertRowIndexToModel.
		tblDockets.setAutoCreateRowSorter(true);
		tblDockets.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				tblDocketsMouseClicked(evt);
			}
		});

		jScrollPane1.setViewportView(tblDockets);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlDetails.add(jScrollPane1, gridBagConstraints);

		getContentPane().add(pnlDetails, BorderLayout.CENTER);

		pack();
	}

	/**
	 * Nothing happens when no row is selected.
	 */
	private void mniPreviewActionPerformed(ActionEvent evt) {
		printMode = PREVIEW;
		if (tblDockets.getSelectedRow() != -1)
		{
			handlePreviewDockets();
		}
	}

	/**
	 * Selected dockets are handled in ascending view order and use signed versions.
	 */
	private void handlePreviewDockets() {
		isRetrieveSignedVersion = true;
		for (DocketDescriptor dd : getSelectedRowsDocketDescriptors())
		{
			previewDocket(dd);
		}
	}

	/**
	 * No printer is passed, because the PREVIEW branch reads the configured printer itself. When
	 * rates are prompted, the user is asked once for each docket.
	 */
	private void previewDocket(DocketDescriptor dd) {
		_barcode = null;
		if(SystemConfiguration.isUsingPromptForRates())
		{
			printCounterDocket(dd, null, getPromptStatus());
		}
		else{
			printCounterDocket(dd, null);
		}
	}

	/**
	 * A result of 0 from Helper.msgBoxYesNo is taken as Yes and gives SHOWRATES (1). Any other
	 * result gives DONTSHOWRATES (2).
	 */
	private int getPromptStatus() {
		if(Helper.msgBoxYesNo(this, "Print Rates?", "Rates")  == 0){
			return SHOWRATES;
		}
		else{
			return DONTSHOWRATES;
		}
	}

	/**
	 * The barcode is cleared before the selection check; handlePrintDocket performs that check.
	 */
	private void mniPrintActionPerformed(ActionEvent evt) {
		printMode = PRINT;
		_barcode = null;

		handlePrintDocket();
	}

	/**
	 * Uses only the first selected row from getSelectedRow, even when several rows are selected.
	 */
	private void mniReprintBarcodeLabelActionPerformed(ActionEvent evt)
	{
		if (tblDockets.getSelectedRow() != -1)
		{
			DocketDescriptor dd = getSelectedRowsDocketDescriptor();

			ReprintBarcodeLabel reprintBarcodeLabel = new ReprintBarcodeLabel(dd);
			reprintBarcodeLabel.showReprintDialog();
		}
	}

	private void mniEmailActionPerformed(ActionEvent evt) {
		isRetrieveSignedVersion = true;
		if (tblDockets.getSelectedRow() != -1)
		{
			handleEmailDockets();
		}
	}

	/**
	 * Builds one email from the first selected docket's header and attaches the file saved for
	 * each docket. The size check skips dockets that saved nothing, such as an unsupported type,
	 * where printCounterDocket returns before adding a path.
	 */
	private void handleEmailDockets() {
		attachments = new ArrayList<String>();
		EmailDocket emailDocket = null;
		int docNumber = 1;
		for (DocketDescriptor dd : getSelectedRowsDocketDescriptors())
		{
			if(docNumber==1){
				emailDocket = new EmailDocket(getHmhead(dd));
			}
			docNumber++;
			int savedBefore = attachments.size();
			_barcode = null;
			saveDocket(dd);
			// Set again here because printCounterDocket returns early for an unsupported type
			// without resetting the SAVE mode that saveDocket left.
			printMode = PRINT;
			// attach the file just saved for this docket, if one was saved
			if (attachments.size() > savedBefore) {
				emailDocket.addAttachment(attachments.get(attachments.size() - 1));
			}
		}
		// Stays null only when the selection yielded no descriptors.
		if(emailDocket != null){
			emailDocket.email();
		}
	}

	private void emailTheAttachments(DocketDescriptor dd){
		EmailDocket emailDocket = new EmailDocket(getHmhead(dd));

		emailDocket.addAttachment(attachments.get(0));
		emailDocket.email();
	}

	private List<DocketDescriptor> getSelectedRowsDocketDescriptors() {
		return getDocketDescriptorsFromRows(getConvertRowsToModel());
	}

	/**
	 * Converts each selected view index in place. For example, with the table sorted by customer,
	 * selected view row 0 may be model row 5.
	 */
	private int[] getConvertRowsToModel() {
		int[] rows = tblDockets.getSelectedRows();

		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = tblDockets.convertRowIndexToModel(rows[i]);
		}
		return rows;
	}

	private List<DocketDescriptor> getDocketDescriptorsFromRows(int[] rows) {
		List<DocketDescriptor> docketDescriptors = new ArrayList<DocketDescriptor>();

		for (int i = 0; i < rows.length; i++)
		{
			DocketDescriptor dd = (DocketDescriptor) _docketTM.getShadowValueAt(rows[i], 0);
			docketDescriptors.add(dd);
		}
		return docketDescriptors;
	}

	/**
	 * Applies the same conversion to a single row. It is only called after checking that a row is
	 * selected, because -1 would throw once a sorter is installed.
	 */
	private DocketDescriptor getSelectedRowsDocketDescriptor() {
		int sel = tblDockets.convertRowIndexToModel(tblDockets.getSelectedRow());
		return (DocketDescriptor) _docketTM.getShadowValueAt(sel, 0);
	}

	private void tblDocketsMouseClicked(MouseEvent evt) {
		// Only the right button (BUTTON3) opens the menu, at the point of the click.
		if(evt.getButton() == MouseEvent.BUTTON3){
			mnuPopup.show(tblDockets, evt.getX(), evt.getY());
		}

	}

	/**
	 * Reacts only to the bean's own range property. The event's old and new values become the
	 * start and end of the range, and the current customer is kept.
	 */
	private void beanDateRangePropertyChange(PropertyChangeEvent evt) {
		if (beanDateRange.getPropertyName().equals(evt.getPropertyName()))
		{
			handleUpdateDockets((Date) evt.getOldValue(), (Date) evt.getNewValue(), beanCustomerSearch1.getCustomer());
		}
	}

	/**
	 * A null new value removes the customer filter, because handleUpdateDockets adds the customer
	 * clauses only for a non-null customer.
	 */
	private void beanCustomerSearch1PropertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("Customer"))
		{
			Object o = evt.getNewValue();
			handleUpdateDockets(beanDateRange.getStartDate(), beanDateRange.getEndDate(), (Customer) o);
		}

	}
	/**
	 * The gui components we want to be included in the search
	 */
	private JLabel jLabel2;
	private JLabel jLabel1;
	protected BeanDateRange beanDateRange;

	private JPanel jPanel3;
	private JPanel jPanel2;
	private JPanel jPanel1;
	private beanCustomerSearch beanCustomerSearch1;
	private JPanel pnlSearch;
	private JPanel pnlDetails;
	private JScrollPane jScrollPane1;
	protected JPopupMenu mnuPopup;
	protected JTable tblDockets;

	/**
	 * Selects exactly eight columns in the order nonGui reads them by index: date, time, operator,
	 * customer text, type, number, location and image reference. The text ends inside the WHERE
	 * clause, so further conditions are appended with " and ". Any replacement set through
	 * setSqlRoot must keep both properties.
	 */
	private String sqlRoot = "select h.dat, h.tim, o.username, h.cust || ' - ' || c.nam, " +
			" h.doc_type, h.doc_number, h.location, h.image_ref_id " +
			" from hmhead h, operator o, cust c where o.cod=h.operator " +
			" and c.depot=h.depot " +
			" and c.cod=h.cust ";

	protected String getSqlRoot()
	{
		return sqlRoot;
	}

	protected void setSqlRoot(String sql)
	{
		sqlRoot = sql;
	}

	/**
	 * Per-call state of printCounterDocket, cleared when it starts. ihead is set only for invoice
	 * types, and rpt is built from it.
	 */
	private Ihead ihead;
	private rptInvoiceRetrieveSigned rpt = null;

	/**
	 * Runs the query on a DCSSwingWorker. nonGui fills a fresh model off the UI thread, and
	 * postGui fires a "model" property change that the listener below uses to swap the model into
	 * the table.
	 */
	private void handleUpdateDockets(final Date d1, final Date d2, final Customer customer) {

		System.out.println("Range : " + d1 + " to " + d2);

		DCSSwingWorker wrk = new DCSSwingWorker() {
			private DCSTableModel tm = null;

			public Object nonGui() {
				StringBuilder sql = new StringBuilder(getSqlRoot());
				sql.append(" and h.doc_type != 17");

				// Both date bounds are inclusive and optional, so a null end date lists everything
				// from the start date onward.
				if (d1 != null)
				{
					sql.append(" and h.dat>='").append(Helper.formatUKDate(d1)).append("'");
				}
				if (d2 != null)
				{
					sql.append(" and h.dat<='").append(Helper.formatUKDate(d2)).append("'");
				}

				if(customer != null)
				{
					// Filters on both depot and code, matching the join to cust on depot and cod.
					sql.append(" and h.depot = " + customer.getDepot());
					sql.append(" and h.cust = '" + Escaper.escaped(customer.getCod()) + "'");
				}

				Connection c = DBConnection.getConnection();
				PreparedStatement s = null;
				ResultSet r = null;

				// A new model is built for every search, so no rows from an earlier search remain.
				tm = getTM();

				try {
					s = c.prepareStatement(sql.append(" order by h.dat desc, h.tim desc").toString());
					r = s.executeQuery();
					while (r.next())
					{
						Object[] data = new Object[tm.getColumnCount()];
						data[0] = r.getDate(1);
						data[1] = r.getTime(2);
						data[2] = r.getString(3);
						data[3] = r.getString(4);
						// convert the enum value to a viewable format
						DocketDescriptor dd = new DocketDescriptor();
						dd._docType = r.getInt(5);
						switch (dd._docType)
						{
						case Hmhead.DOCTYPE_CONTRACT:
							data[4] = "Contract";
							break;
						case Hmhead.DOCTYPE_RETURN:
							data[4] = "Return";
							break;
						case Hmhead.DOCTYPE_DELIVERY:
							data[4] = "Delivery";
							break;
						case Hmhead.DOCTYPE_CHANGEOVER:
							data[4] = "Changeover";
							break;
						case Hmhead.DOCTYPE_ADJUSTMENT:
							data[4] = "Adjustment";
							break;
						case Hmhead.DOCTYPE_DELETION:
							data[4] = "Deletion";
							break;
						case Hmhead.DOCTYPE_OFFHIRE:
							data[4] = "Off Hire";
							break;
						case Hmhead.DOCTYPE_HANDOVER:
							data[4] = "Handover";
							break;
						case Hmhead.DOCTYPE_STRIKE:
							data[4] = "Strike";
							break;
						case Hmhead.DOCTYPE_REV_OFFHIRE:
							data[4] = "Rev Off Hire";
							break;
						case Hmhead.DOCTYPE_TRANSFER_FROM_SITE:
							data[4] = "Transfer From";
							break;
						case Hmhead.DOCTYPE_TRANSFER_TO_SITE:
							data[4] = "Transfer To";
							break;
						case Hmhead.DOCTYPE_INVOICE:
							data[4] = "Invoice";
							break;
						case Hmhead.DOCTYPE_CASH_INVOICE:
							data[4] = "Cash Invoice";
							break;
						case Hmhead.DOCTYPE_CREDIT_NOTE:
							data[4] = "Credit Note";
							break;
						case Hmhead.DOCTYPE_COLLECTION:	
						    data[4] = "Collection";
						    break;
						// Unknown type numbers are still listed rather than skipped; type 99, for
						// example, shows as "??? (99)".
						default:
							data[4] = "??? (" + r.getInt(5) + ")";
							break;
						}
						dd._docNo = r.getInt(6);
						data[5] = dd._docNo;
						dd._location = r.getInt(7);
						// Read as an Object and parsed from its text, so the driver's Java type
						// for the column does not matter as long as the text is an integer. SQL
						// NULL leaves _imageRefId null.
						Object ir = r.getObject(8);
						if (ir != null)
						{
							dd._imageRefId = Integer.parseInt(ir.toString());
						}
						tm.addDataRow(data, new Object[] { dd });
					}
				} catch (SQLException e) {
					log.error("Error retrieving docket data", e);
				} finally {
					Helper.close(r);
					Helper.close(s);
				}
				return null;
			}

			@Override
			public void postGui() {
				this.firePropertyChange("model", null, tm);
			}
		};
		wrk.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				if ("model".equals(evt.getPropertyName()))
				{
					_docketTM = (DCSTableModel) evt.getNewValue();
					tblDockets.setModel(_docketTM);
					// Set again after each setModel, because a new model makes the table rebuild
					// its columns and drop the earlier renderer.
					tblDockets.getColumnModel().getColumn(1).setCellRenderer(new TimeCellRenderer());
				}
			}
		});
		wrk.go();
	}

	/**
	 * Looks up the invoice header by location, the number as text, and a two-letter type code, and
	 * returns null when there is no record. shortValue keeps only the low 16 bits of the location,
	 * so 70000 would become 4464.
	 */
	private Ihead getIhead(int loc, int docNo, String docType)
	{
		short location = Integer.valueOf(loc).shortValue();
		String docNumber = Integer.valueOf(docNo).toString();
		try
		{
			return Ihead.findbyPK(location, docNumber, docType);
		} catch (JDataNotFoundException ex)
		{
			return null;
		}
	}
	/**
	 * Created once, then reset and reused for each docket while hire_docket mode is on.
	 */
	private HireDocketReportProcess _enq = null;

	private void handlePrintDocket()
	{
		isRetrieveSignedVersion = true;
		if (tblDockets.getSelectedRow() != -1)
		{
			printDocketsFromSelection();
		}
	}

	private void printDocketsFromSelection() {
		for (DocketDescriptor dd : getSelectedRowsDocketDescriptors())
		{
			printDockets(dd);
		}
	}

	/**
	 * The barcode is fetched before printing. The later call inside printCounterDocket then finds
	 * it set and does not fetch it again.
	 */
	private void printDockets(DocketDescriptor dd) {
		_barcode = null;
		assignBarcodeIfPresent(dd);

		if(SystemConfiguration.isUsingPromptForRates())
		{
			printDocket(dd, getPromptStatus());
		}
		else{
			printDocket(dd);
		}
	}

	/**
	 * If this docket has an image then get the barcode
	 */
	private void assignBarcodeIfPresent(DocketDescriptor dd)
	{
		// All three conditions are needed: an existing barcode is kept, a row without an image
		// reference has nothing to fetch, and imaging must be active.
		if (_barcode == null && dd._imageRefId != null && SystemConfiguration.isPOHImagingActive())
		{
			getBarcodeById(dd);
		}
	}

	/**
	 * Imaging failures are rethrown unchecked as WrappedException, which stops the current docket
	 * and any remaining dockets in the selection loop.
	 */
	private void getBarcodeById(DocketDescriptor dd)
	{
		try
		{
			_barcode = ImagingProxy.getInstance().getBarcodeById(dd._imageRefId);
		} catch (ImagingException e)
		{
			throw new WrappedException(e);
		}
	}

	/**
	 * Uses the configured printer and, through the two-argument printCounterDocket, a promptStatus
	 * of 0.
	 */
	private void printDocket(DocketDescriptor dd)
	{
		Prynter printer = getPrinter();

		printCounterDocket(dd, printer);
	}
	/**
	 * Save the docket as a pdf
	 */
	private void saveDocket(DocketDescriptor dd)
	{
		printMode = SAVE;
		Prynter printer = getPrinter();

		printCounterDocket(dd, printer);
	}

	private void printDocket(DocketDescriptor dd, int promptStatus)
	{
		Prynter printer = getPrinter();
		printCounterDocket(dd, printer, promptStatus);
	}

	private void saveDocket(DocketDescriptor dd, int promptStatus)
	{
		printMode = SAVE;
		Prynter printer = getPrinter();
		printCounterDocket(dd, printer, promptStatus);
	}

	/**
	 * Previews the given docket.
	 */
	public void previewDocket(Integer type, Integer document, Integer location)
	{
		// printDocket does not change the mode, so setting PREVIEW before the call makes
		// printCounterDocket preview instead of print.
		isRetrieveSignedVersion = false;
		printMode = PREVIEW;
		printDocket(type, document, location);
	}
	/**
	 * Saves the given docket.
	 */
	public void saveDocket(Integer type, Integer document, Integer location)
	{
		isRetrieveSignedVersion = false;
		printMode = SAVE;
		printDocket(type, document, location);
	}
	/**
	 * Prints the given docket.
	 */
	public void printDocket(Integer type, Integer document, Integer location)
	{
		isRetrieveSignedVersion = false;
		DocketDescriptor dd = new DocketDescriptor();

		dd._docNo = document;
		dd._docType = type;
		dd._location = location;

		printDocket(dd);
	}

	/**
	 * This method is used to preview with the prompted rate status
	 */
	public void previewDocket(Integer type, Integer document, Integer location, int promptStatus)
	{
		isRetrieveSignedVersion = false;
		printMode = PREVIEW;
		printDocket(type, document, location, promptStatus);
	}

	/**
	 * This method is used to save a docket with the rate prompt included
	 */
	public void saveDocket(Integer type, Integer document, Integer location, int promptStatus)
	{
		isRetrieveSignedVersion = false;
		printMode = SAVE;
		printDocket(type, document, location, promptStatus);
	}
	private String attachmentFilename;

	/**
	 * This method is used to save a docket with the rate prompt included
	 * to the given file
	 */
	public void saveDocket(Integer type, Integer document, Integer location, int promptStatus, String attachmentFilename)
	{
		this.attachmentFilename = attachmentFilename;
		isRetrieveSignedVersion = false;
		printMode = SAVE;
		printDocket(type, document, location, promptStatus);
	}

	/**
	 * This method is used to print a docket with the rate prompt included
	 */
	public void printDocket(Integer type, Integer document, Integer location, int promptStatus)
	{
		isRetrieveSignedVersion = false;
		DocketDescriptor dd = new DocketDescriptor();

		dd._docNo = document;
		dd._docType = type;
		dd._location = location;

		Prynter printer = getPrinter();
		printCounterDocket(dd, printer, promptStatus);
	}

	/**
	 * Get the printer defined in the properties.
	 */
	private static Prynter getPrinter()
	{
		return ApplicationProperties.PRINTER.getValue();
	}

	/**
	 * Create the appropriate DocumentReport
	 */
	private DocumentReport getDocumentReport(DocketDescriptor dd, int promptStatus) {
		if(isRetrieveSignedVersion)
		{
			return new DocumentReportRetrieveSignedVersion(getHmhead(dd), promptStatus);
		}
		return new DocumentReport(getHmhead(dd), promptStatus);
	}

	/**
	 * Builds the primary key map with doc_type and location as short values and doc_number as an
	 * int. When no record exists, the user sees an error box and null is returned instead of an
	 * exception.
	 */
	public Hmhead getHmhead(DocketDescriptor dd) {
		HashMap key = new HashMap();
		key.put("doc_type", (short) dd._docType);
		key.put("location", (short) dd._location);

		key.put("doc_number", dd._docNo);

		Hmhead head = null;

		try
		{
			log.debug("Searching for document " + dd._docNo + " type: " + dd._docType + " location: " + dd._location);
			head = Hmhead.findbyPK(key);
		} catch (JDataNotFoundException jd)
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "The document could not be found!", "Error!");
		}
		return head;
	}

	/**
	 * Passes 0 as promptStatus, which is neither SHOWRATES nor DONTSHOWRATES.
	 */
	private void printCounterDocket(DocketDescriptor dd, Prynter prn) {
		printCounterDocket(dd, prn, 0);
	}

	/**
	 * Previews, prints or saves the docket depending on the current print mode
	 */
	private void printCounterDocket(DocketDescriptor dd, Prynter prn, int promptStatus) {
		log.info("Printing docket " + dd._docNo + ", " + dd._docType + ", " + dd._location + " , " + promptStatus);
		FindCustomDotMatrixReport findCustomReport = new FindCustomDotMatrixReport();
		String repName = null;
		// Cleared so that a previous call's invoice cannot carry into this one.
		ihead = null;
		rpt = null;

		switch (dd._docType) {
		case 1:
			repName = findCustomReport.getReportName("HireDocket");
			break;
		case 2:
			repName = findCustomReport.getReportName("Return");
			break;
		case 3:
			repName = findCustomReport.getReportName("Delivery");
			break;
		case 4:
			repName = findCustomReport.getReportName("Changeover");
			break;
		case 5:
			repName = findCustomReport.getReportName("Adjustment");
			break;
		case 7:
			repName = findCustomReport.getReportName("OffHire");
			break;
		case 11:
			repName = findCustomReport.getReportName("HireDocket");
			break;
		case 12:
			repName = findCustomReport.getReportName("Return");
			break;
		case 17:
			repName = findCustomReport.getReportName("Offhire");
			break;
		case 18:
			repName = findCustomReport.getReportName("Adjustment");
			break;
		case 19:
			repName = findCustomReport.getReportName("Adjustment");
			break;
		case 20:
			ihead = getIhead(dd._location, dd._docNo, "IN");
			break;
		case 21:
			ihead = getIhead(dd._location, dd._docNo, "CA");
			break;
		case 22:
			ihead = getIhead(dd._location, dd._docNo, "CR");
			break;
		case 27:
			repName = findCustomReport.getReportName("OffHire");
			break;
		default:
			Helper.msgBoxE(this, "Docket type (" + dd._docType
					+ ") not supported", "Unsupported Docket");
			return;
		}

		DMReportTemplate rep = null;

		if (ihead == null)
		{
			try
			{
				// repName holds what the lookup returned, which may differ from the key passed to
				// it.
				rep = DMReportTemplate.load(repName);
			}
			catch (DMTemplateException e)
			{
				log.error("Error loading template", e);
				throw new JDataRuntimeException("Error loading template", e);
			}

			HireDocket docket = null;

			// Template data comes from one of two sources chosen by configuration: the enquiry's
			// table model, or a HireDocket built here with promptStatus. The same flag is checked
			// again below to choose which one feeds the context, so both checks must agree.
			if (SystemConfiguration.isUsingHireDocket())
			{
				log.info("Using hire_docket");
				if (_enq == null)
				{
					_enq = new HireDocketReportProcess();
				} else
				{
					_enq.reset();
				}
				_enq.setInt("DocketNo", dd._docNo);
				_enq.setInt("DocketType", dd._docType);
				_enq.setInt("LOCATION", dd._location);

				_enq.runEnquiry();
			} else
			{
				log.info("using java HireDocket");
				docket = new HireDocket(dd._location, dd._docType, dd._docNo, promptStatus);
			}

			assignBarcodeIfPresent(dd);

			// The context is shared. Clearing it removes the previous docket's parameters and
			// variables before this docket's are set.
			DMReportContext cxt = DMReportContext.getContext();

			cxt.clear();
			cxt.setStrictVariableHandling(false);
			if (SystemConfiguration.isUsingHireDocket())
			{
				cxt.setParams((DCSTableModel) _enq.getTM());
			} else
			{
				cxt.setParams(docket.getModel());
			}
			cxt.setTemplate(rep);
			HireCounterDocketPropertyFactory props = new HireCounterDocketPropertyFactory();

			// The template is already loaded under the lookup name, and only the description shown
			// on the docket changes for a reversed off-hire.
			if (dd._docType == Hmhead.DOCTYPE_REV_OFFHIRE)
			{
				repName = "Rev OffHire";
			}

			props.addReportDesc(repName, dd._docNo);
			try
			{
				// The barcode is kept in a field between calls. Each docket of a selection
				// clears it first; the public print, preview and save methods keep the one the
				// frame was built with.
				if (_barcode != null)
				{
					props.addBarcode(_barcode.getReference());
				}
				cxt.setVariables(props.getPropertyMap());
			} catch (DMTemplateVariableException e)
			{
				throw new WrappedException(e);
			}
		}
		else{
			// Invoices skip the template and fill rptInvoiceRetrieveSigned from the header's type,
			// location, customer and reference.
			rpt = new rptInvoiceRetrieveSigned();
			rpt.setIhead(ihead);
			rpt.getInvoice(ihead.getDocType(), ihead.getLocation(), ihead.getCustomer(), ihead.getRef());
		}


		// In PREVIEW and SAVE the configured printer decides the format. In PRINT the prn argument
		// decides it, and a null prn falls back to previewing the PDF.
		Prynter printer = getPrinter();

		switch (printMode) {
		case PREVIEW:
			// Only the LASER model uses PDF reports for dockets. Invoices always use PDF reports,
			// and any other model renders the text template for dockets.
			if (printer != null) {
				if (printer.getModel().equals("LASER") || rpt != null)
				{
					if (rpt == null)
					{
						DocumentReport report = getDocumentReport(dd, promptStatus);
						report.setBarcode(_barcode);
						// repName holds the looked-up name, so the pro forma report is tried only
						// when that name is exactly "Return". It is used when one is found, and
						// the normal report otherwise.
						if (repName.equals("Return") && SystemConfiguration.isProFormaReturn()) {
							rptProFormaReturn proForma = getHmhead(dd).getProFormaReturnReport();
							if (proForma.foundProFormaReturn()) {
								proForma.previewPDF();
							}
							else
							{
								report.previewPDF();
							}
						}
						else
						{
							report.previewPDF();
						}
					} else {
						rpt.previewPDF();
					}
				}
				else {
					// Non-laser printers preview the rendered text of the template.
					DMReportPreviewer preview = new DMReportPreviewer();
					preview.setText(rep.render());
					preview.showMe(false);
				}
			} else
			{
				if (rpt == null)
				{
					DocumentReport report = getDocumentReport(dd, promptStatus);
					report.setBarcode(_barcode);
					if (repName.equals("Return") && SystemConfiguration.isProFormaReturn()) {
						rptProFormaReturn proForma = getHmhead(dd).getProFormaReturnReport();
						if (proForma.foundProFormaReturn()) {
							proForma.previewPDF();
						}
						else
						{
							report.previewPDF();
						}
					}
					else
						report.previewPDF();
				} else
				{
					rpt.previewPDF();
				}
			}
			break;
		case PRINT:
			if (prn != null)
			{
				// Writes the rendered template text to the printer's device path as if it were a
				// file. A write failure shows a message instead of throwing.
				if (!prn.getModel().equals("LASER") && rpt == null) {
					log.info("Printing to printer '" + prn.getDevice() + "'");
					FileWriter prnOut = null;
					try {
						prnOut = new FileWriter((prn.getDevice()));
						prnOut.write(rep.render());
					} catch (IOException e) {
						Messages.error("Printer " + prn.getDevice() + " is not " + "accessible!\n"
								+ "Please ensure it is set up correctly and"
								+ " accessible from this computer.");
					} finally {
						if (prnOut != null) {
							try {
								prnOut.close();
							} catch (IOException e) {
								Helper.errorMessageLogged(
										Helper.getMasterFrame(),
										e, "Error");
							}
						}
					}
				}
				else{
					if (rpt == null)
					{
						DocumentReport report = getDocumentReport(dd, promptStatus);
						report.setBarcode(_barcode);
						if (repName.equals("Return") && SystemConfiguration.isProFormaReturn()) {
							rptProFormaReturn proForma = getHmhead(dd).getProFormaReturnReport();
							if (proForma.foundProFormaReturn()) {
								proForma.printPDF(false, 2);
							}
							else
							{
								report.printPDF(false, 2);
							}
						}
						else
							report.printPDF(false, 2);
					} else {
						rpt.printPDFInvoice(false, 2);
					}
				}
			}
			else {
				if (rpt == null)
				{
					DocumentReport report = getDocumentReport(dd, promptStatus);
					report.setBarcode(_barcode);
					if (repName.equals("Return") && SystemConfiguration.isProFormaReturn()) {
						rptProFormaReturn proForma = getHmhead(dd).getProFormaReturnReport();
						if (proForma.foundProFormaReturn()) {
							proForma.previewPDF();
						}
						else
						{
							report.previewPDF();
						}
					}
					else
						report.previewPDF();
				} else
				{
					rpt.previewPDF();
				}
			}
			break;
		case SAVE:
			// Worked out once so the same name is both written and recorded in attachments.
			String filename = getFilenameFromDocketDescriptor(dd);
			if (printer != null) {
				if (printer.getModel().equals("LASER") || rpt != null)
				{
					if (rpt == null)
					{
						DocumentReport report = getDocumentReport(dd, promptStatus);
						report.setBarcode(_barcode);
						if (repName.equals("Return") && SystemConfiguration.isProFormaReturn()) {
							rptProFormaReturn proForma = getHmhead(dd).getProFormaReturnReport();
							if (proForma.foundProFormaReturn()) {
								proForma.savePDF(filename);
							}
							else
							{
								report.savePDF(filename);
							}
						}
						else
							report.savePDF(filename);
					} else {
						rpt.savePDF(filename, 2);
					}
				}
				else {
					// Non-laser printers save the rendered text under the same file name.
					FileWriter prnOut = null;
					try {
						prnOut = new FileWriter(filename);
						prnOut.write(rep.render());
					} catch (IOException e) {
					} finally {
						if (prnOut != null) {
							try {
								prnOut.close();
							} catch (IOException e) {
								Helper.errorMessageLogged(
										Helper.getMasterFrame(),
										e, "Error");
							}
						}
					}
				}
			} else
			{
				if (rpt == null)
				{
					DocumentReport report = getDocumentReport(dd, promptStatus);
					report.setBarcode(_barcode);
					if (repName.equals("Return") && SystemConfiguration.isProFormaReturn()) {
						rptProFormaReturn proForma = getHmhead(dd).getProFormaReturnReport();
						if (proForma.foundProFormaReturn()) {
							proForma.savePDF(filename);
						}
						else
						{
							report.savePDF(filename);
						}
					}
					else
						report.savePDF(filename);
				} else {
					rpt.savePDF(filename, 2);
				}
			}
			// Added whichever branch ran, so handleEmailDockets sees one new entry per saved
			// docket.
			attachments.add(filename);
			break;
		}
		// Reached only when the type was supported; the early return above leaves the mode as it
		// was.
		printMode = PRINT;
	}

	/**
	 * A fixed name set by the five-argument saveDocket takes priority. Otherwise spaces are
	 * removed from the customer code, so customer "AB 12" with type 2 and number 345 gives
	 * AB12-Return-345.pdf in the email spool folder.
	 */
	private String getFilenameFromDocketDescriptor(DocketDescriptor dd) {
		if(attachmentFilename != null && !attachmentFilename.isEmpty())
		{
			return attachmentFilename;
		}
		// Looks up the header again, so a missing document shows the not-found box here as well.
		String customerCode = getHmhead(dd).getCust();
		String docTypeDescription = getDocTypeDescription(dd);
		return "C:/dcs-java/EmailSpool/" + customerCode.replaceAll(" ", "") + "-" + docTypeDescription + "-" + dd._docNo + ".pdf";
	}

	/**
	 * Gives the word used in saved file names. Unlisted types fall back to "Docket", so type 18
	 * gives a name such as CUST-Docket-100.pdf.
	 */
	private String getDocTypeDescription(DocketDescriptor dd) {
		String docTypeDescription = "";
		switch(dd._docType){
	    case 1:
	    	docTypeDescription = "Contract";
	        break;
	    case 2:
	    	docTypeDescription = "Return";
	        break;
	    case 3:
	    	docTypeDescription = "Delivery";
	        break ;
	    case 4:
	    	docTypeDescription = "Changeover";
	        break;
	    case 5:
	    	docTypeDescription = "Adjustment";
	        break;
	    case 7:
	    	docTypeDescription = "OffHire";
	        break ;
	    case 11:
	        docTypeDescription =  "Handover";
	        break;
	    case 12:
	    	docTypeDescription = "Strike";
	        break;
	    case 17:
	    	docTypeDescription = "Offhire";		    	
	        break ;
	    case 20:
	    	docTypeDescription =  "Invoice";
	        break;
	    case 21:
	        docTypeDescription =  "Cash Invoice";
	        break;
	    case 22:
	        docTypeDescription =  "Credit Note";
	        break;	
	    case 27:	
	        docTypeDescription =  "Collection";
	        break;
	    default:
	    	docTypeDescription = "Docket";
		}
		return docTypeDescription;
	}
}
