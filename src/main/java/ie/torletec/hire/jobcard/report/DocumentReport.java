/*
 * Builds, prints, previews and saves a Jasper docket for one hire document header. The constructor
 * picks a compiled report by document type and gathers header columns, customer, depot, company,
 * site, contacts, VAT rates and declined PPE items into one parameter map. It then builds the line
 * table either from the hire_docket stored procedure or from a HireDocket. The print, preview and
 * save methods compile the report for a logo mode and fill it from that table model and map.
 * Output then goes through a POD manager, signature capture or a plain print-service export,
 * depending on configuration. The output methods read head, customer and hmheadId as the
 * constructor left them, so they need an object built from a non-null header.
 */
package ie.torletec.hire.jobcard.report;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.androidsignaturecapture.document.PODManager;
import ie.torletec.dao.HmheadExtDAO;
import ie.torletec.hire.Chead;
import ie.torletec.hire.HAccess;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SAccess;
import ie.torletec.hire.contract.report.HireDocket;
import ie.torletec.hire.document.DocumentDetailLine;
import ie.torletec.hire.document.DocumentDisposalLine;
import ie.torletec.hire.document.DocumentHeader;
import ie.torletec.hire.document.DocumentSalesLine;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.lookup.PrintServiceLookupFromWorkStation;
import ie.torletec.signaturecapture.management.SignatureCaptureManagePrint;
import ie.torletec.signaturecapture.management.SignatureCaptureManagement;
import ie.torletec.signaturecapture.management.SignatureCaptureManagementAbstract;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

import org.apache.log4j.Logger;

public class DocumentReport extends DCSReportJasper {

	protected static final Logger logger = Logger.getLogger(DocumentReport.class);

	/**
	 * Document being reported; its line lists decide the report file, the contract lookup and
	 * whether anything is printed at all.
	 */
	protected DocumentHeader head;

	/**
	 * Id of the Hmhead row behind the document, resolved once in the constructor and reused for
	 * contact lookups, POD and signature capture.
	 */
	protected int hmheadId = 0;

	/**
	 * Takes document number, header document type and document location, in that order.
	 */
	protected static final String query = "{call hire_docket(?,?,?)}";

	/** Barcode reference that is passed to the report as a parameter
	 */
	protected String barcode = "";

	/**
	 * Stays null when no customer matches the document depot and code; every later use checks for
	 * null or passes it on as is.
	 */
	protected Customer customer = null;

	/**
	 * Found by document location, unlike customer, which uses the document depot.
	 */
	protected Depot depot = null;

	protected static final String _USER_HOME = System.getProperty("user.home");

	protected static final String _SEPARATOR = System.getProperty("file.separator");

	/**
	 * Image paths in the user's home directory, built from the platform file separator.
	 */
	protected String signature1 = _USER_HOME + _SEPARATOR + "Signature1.png";

	protected String signature2 = _USER_HOME + _SEPARATOR + "Signature2.png";

	/**
	 * Print job whose service getDocketPrintService sets or reads; it can be replaced through
	 * setJob.
	 */
	protected PrinterJob job = PrinterJob.getPrinterJob();

	/**
	 * Replaced on each POD print, preview or save, so it only reflects the last request.
	 */
	protected PODManager podManager;

	/**
	 * Rebuilt on every fill, so each fill reads the table rows from the first one.
	 */
	protected JRDataSource jrRS;

	/**
	 * Exporter from the latest print request; signature capture and POD reuse it after printPDF
	 * builds it.
	 */
	protected JRPrintServiceExporter service;

	/**
	 * Feature texts of the product on the first sale line, set only when the document has sale
	 * lines.
	 */
	protected String feature1, feature2;

	protected String custLocation;

	public DocumentReport() {
		super();

	}

	public DocumentReport(final DocumentHeader head) {
		this(head, 0);
	}

	// Build the report map
	public DocumentReport(final DocumentHeader head, final int promptStatus) {

		super();

		// With no header the constructor stops after the message, so no report file, table model
		// or parameters are set.
		if (head == null) {
			Helper.msgBoxE(Helper.getMasterFrame(), "Invalid document!", "Error!");
			return;
		}

		setInternal(false);
		this.head = head;
		// Must follow the head assignment, since it reads head; for contract headers it runs a
		// database lookup.
		setHmheadId();




		// Contract
		switch (head.getHeaderDocType()) {

			// Contract with no rental and no disposal lines, i.e. sales only: tries the sales-only
			// report, then the contract report, then the generic view. Each fallback happens only
			// when the classpath resource is missing.
			case 1: {

				if ((head.getRentalLines().isEmpty()) && (head.getDisposalLines().isEmpty())) {

					this.setReportFilename("/ie/galrirel/report/DocumentSalesOnlyContract.jasper");

					// If we don't find it, let's try the contract report

					if (getClass().getResource(this.getReportFilename()) == null) {
						this.setReportFilename("/ie/galrirel/report/DocumentContract.jasper");

						// if still not found, let's go with the original issuance report

						if (getClass().getResource(this.getReportFilename()) == null)

						{
							this.setReportFilename("/ie/galrirel/report/DocumentView.jasper");
						}

					}

				} else {

					this.setReportFilename("/ie/galrirel/report/DocumentContract.jasper");

					// If we don't find it, let's go with the original issuance report

					if (getClass().getResource(this.getReportFilename()) == null) {
						this.setReportFilename("/ie/galrirel/report/DocumentView.jasper");
					}

				}

				break;
			}

			// Return
			case 2: {

				// Returns use their own report when it is on the classpath, else the generic view.
				this.setReportFilename("/ie/galrirel/report/DocumentReturn.jasper");

				// If we don't find it, let's go with the original issuance report

				if (getClass().getResource(this.getReportFilename()) == null) {
					this.setReportFilename("/ie/galrirel/report/DocumentView.jasper");
				}

				break;

			}

			// On doubt, default to the first report, that is the original issuance report
			default: {
				this.setReportFilename("/ie/galrirel/report/DocumentView.jasper");

			}

		}

		super.abbreviation = "DOCVW";

		// Local map that collects every report parameter; it is handed over by setMap only if the
		// table build finishes without an SQLException.
		HashMap parameters = new HashMap();

		Map columns = head.getRow().getColumns();

		for (Iterator iter = columns.keySet().iterator(); iter.hasNext(); ) {

			String name = (String) iter.next();

			JDataRow.ColumnData data = (JDataRow.ColumnData) columns.get(name);

			Object value = data.currentValue;

			// Short column values are widened before being stored, e.g. a short 3 becomes Integer
			// 3; other types pass through unchanged.
			if (value instanceof Short) {
				value = new Integer(((Short) value).intValue());
			}

			parameters.put(name, value);
		}

		// Contract headers also pass the document type
		if (head instanceof Chead) {

			// Added only for contract headers, as an int boxed to Integer.
			parameters.put("doc_type", new Short(head.getHeaderDocType()).intValue());

		}

		// For document 1234 with manual reference 56 the text ends " : 1234/56"; a manual
		// reference of 0 leaves just " : 1234".
		String description = Hmhead.getTypeDescription(head.getHeaderDocType()) + " : " + head.getDocNumber();

		if (head.getManualRef() != 0) {

			description += "/" + head.getManualRef();

		}

		parameters.put("document_description", description);

		String cod = head.getCust();

		// Operator
		this.setOperatorNameParameter(head.getDocumentOperator(), parameters);

		try {
			// Not-found is logged at debug and leaves customer null, which suppresses the
			// customer, cash and site parameters.
			customer = Customer.findbyLocationCust((short) (head.getDocumentDepot()), cod);

		} catch (JDataNotFoundException jd) {
			logger.debug(jd);
		}



		// A missing customer is only logged here; the cash check and the site lookups below
		// skip it.
		if (customer != null) {

			parameters.put("cust_name", customer.getNam());
			parameters.put("address", customer.getAddress());

			// cust_account receives the "Account" or "Cash" wording from getCustAccountType, not a
			// code.
			String locationCode = getCustAccountType(customer);

			parameters.put("cust_account", locationCode);

		}



		String cashCustomer = "";
		if  (customer != null && customer.isCashCustomer()) {
			// Always put, as an empty string for non-cash or missing customers, so the report
			// never sees it absent.
			cashCustomer = "C A S H  ";
		}
		parameters.put("cash_cust", cashCustomer);

		// Notes

		parameters.put("notes", head.getNoteText());

		try {

			// A missing depot is only logged; the depot parameters are then simply not put.
			depot = Depot.findbyPK(head.getDocumentLocation());
		}

		catch (JDataNotFoundException jd) {
			logger.debug(jd);
		}

		if (depot != null) {

			parameters.put("depot_name", depot.getName());
			parameters.put("depot_address", depot.getAddress());
			String phone = depot.getPhone();
			// The phone parameter is put only when there is a number, so the report sees it absent
			// rather than as a bare "Phone: " label.
			if (phone != null && !phone.isEmpty()) {
				parameters.put("phone_number", "Phone: " + phone);
			}



			parameters.put("depot_fax", depot.getFax());

		}

		Company company = Company.loadCompany();
		parameters.put("company_name", company.getNam());

		String line1 = company.getAdd1();
		String line2 = company.getAdd2();
		String line3 = company.getAdd3();
		String line4 = company.getAdd4();


		// Joins the non-empty company address lines, each followed by a newline, e.g. lines "A",
		// "", "C", null give "A\nC\n".
		StringBuffer address = new StringBuffer();

		if (line1 != null && !line1.isEmpty()) {
			address.append(line1 + "\n");
		}

		if (line2 != null && !line2.isEmpty()) {
			address.append(line2 + "\n");
		}

		if (line3 != null && !line3.isEmpty()) {
			address.append(line3 + "\n");
		}

		if (line4 != null && !line4.isEmpty()) {
			address.append(line4 + "\n");
		}

		parameters.put("company_address", address.toString());

		// Get the name of the site
		try {

			if (customer != null) {
				// Uses the customer's depot and code with the document location as the site code.
				parameters.put("location_name", CustomerSite.findbyDepotCustSite(customer.getDepot(), cod,
						(short) head.getDocumentLocation()).getName());
			}

		} catch (JDataNotFoundException jd) {
			logger.debug(jd);
		}


		// Contact person of the document

		try {

			// A missing Hmhead or contact only prints a console message; the "Document Contact"
			// key, with its space, is then not put.
			Hmhead thisHmHead = Hmhead.findByHmheadId(this.hmheadId);

			CustomerContact documentContact = CustomerContact
					.findbyPK(new Integer(thisHmHead.getContactId()));

			parameters.put("Document Contact", documentContact.getNam());

		}

		catch (JDataNotFoundException e) {

			System.out.println("Doc Contact Not Found");

		}

		Collection<Vat> vatRates = Vat.getVatRates();
		
		//initialise all as blank
		String vrateDM5 = "";
		String vrateDM4 = "";
		String vrateDM3 = "";
		String vrateDM2 = "";
		String vrateDM1 = "";
		
		// Each VAT code from 1 to 5 is shown with two decimals and a percent sign, e.g. a rate of
		// 13.5 becomes "13.50%". Other codes are ignored, and codes with no rate stay blank.
		for (Vat vrate : vatRates) {

			switch(vrate.getCod()) {

				case 1: vrateDM1 = vrate.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
				break;

				case 2: vrateDM2 = vrate.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
				break;

				case 3: vrateDM3 = vrate.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
				break;

				case 4: vrateDM4 = vrate.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
				break;

				case 5: vrateDM5 = vrate.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
				break;

				default: break;

			}

		}
		
		// The rates are passed through addProperty rather than the parameter map built above.
		addProperty("VrateDM1", vrateDM1);
		addProperty("VrateDM2", vrateDM2);
		addProperty("VrateDM3", vrateDM3);
		addProperty("VrateDM4", vrateDM4);
		addProperty("VrateDM5", vrateDM5);

		// Get Table Data
		CallableStatement stat = null;
		ResultSet results = null;
		Collection data = new ArrayList();

		TableModel model = null;

		short site = 0;

		try {

			// Configuration chooses where the line rows come from: the stored procedure or a
			// HireDocket built from the header.
			if (SystemConfiguration.isUsingHireDocket()) {

				stat = DBConnection.getConnection().prepareCall(query);

				stat.setInt(1, head.getDocNumber());
				stat.setInt(2, head.getHeaderDocType());
				stat.setInt(3, head.getDocumentLocation());
				results = stat.executeQuery();

				while (results.next()) {

					// set the site code incase no lines but it prints
					if (site == 0) {
						// Only the first row's site is kept; it is the fallback used when no
						// document line leads to a contract header.
						site = results.getShort(25);
					}

					// Only result columns 31, 33, 36 and 37 become row fields; the rest of each
					// row is read for nothing but the site above.
					Integer contract = new Integer(results.getInt(31));
					Integer qty = new Integer(results.getInt(33));

					String product = results.getString(36);
					String rowDescription = results.getString(37);

					RowBean bean = new RowBean();

					bean.setContract(contract);
					bean.setProduct(product);
					bean.setDescription(rowDescription);
					bean.setQty(qty);

					data.add(bean);

				}

				// Create the model !!!!
				model = new BeanTableModel(data, this.getColumns());

			} else {

				HireDocket docket = null;

				// promptStatus is used only here; on the stored-procedure path it has no effect.
				docket = new HireDocket(head, promptStatus);
				model = docket.getModel();

			}

			setTableModel(model);

			Chead chead = null;

			List lines = head.getSaleLines();

			// A missing contract header skips the rest of this block, so neither manual_ref nor
			// deposit is put.
			try {

				String product_string = "";

				// Sales might not exist, we only need to know if we have sales and get the product
				// Otherwise we might be able to access the location from rental lines
				// If both are empty then we will be missing stuff on the report

				if (lines.size() > 0) {

					// Only the first line of the first non-empty list, in the order sales, rental,
					// disposal, is used to find the contract header.
					DocumentSalesLine line = (DocumentSalesLine) lines.get(0);

					chead = Chead.findbyLocationContract(line.getContractLocation(), line.getContract());

					product_string = line.getProduct();

					// Feature texts of the first sold product
					ProductType productType = getProductType(product_string);

					feature1 = productType.getFirstFeatureText();
					feature2 = productType.getSecondFeatureText();

					// A site from the contract header overrides the one taken from the docket
					// rows.
					site = (short) chead.getSite();

				} else {

					lines = head.getRentalLines();

					if (lines.size() > 0) {

						DocumentDetailLine line = (DocumentDetailLine) lines.get(0);

						chead = Chead.findbyLocationContract(line.getDetailLocation(), line.getContract());

						site = (short) chead.getSite();

					} else {

						lines = head.getDisposalLines();

						if (lines.size() > 0) {

							DocumentDisposalLine line = (DocumentDisposalLine) lines.get(0);

							chead = Chead.findbyLocationContract(line.getLineLocation(), line.getContract());

							site = (short) chead.getSite();

						}

					}

				}

				if (chead != null) {
					parameters.put("manual_ref", chead.getOrderNo());
					parameters.put("deposit", chead.getDeposit());

				} else {
					// Given as a String; prepareJasperReport also turns an Integer reference into
					// a String before filling.
					parameters.put("manual_ref", "0");
				}

			} catch (JDataNotFoundException e) {

			}

			CustomerSite custsite = null;

			try {

				if (customer != null) {
					// Uses the site found above, which is still 0 when neither the docket rows nor
					// a contract header gave one.
					custsite = CustomerSite.findbyDepotCustSite(customer.getDepot(), customer.getCod(), site);
				}

			} catch (JDataNotFoundException jd) {
				logger.debug(jd);
			}

			if (custsite != null) {

				parameters.put("site_name", custsite.getName());
				parameters.put("site_address", custsite.getAddress());

			}

			try {
				// Contact recorded on the extension row for this document; any not-found leaves
				// signed_contact blank.
				HmheadExtDAO hmheadExt = HmheadExtDAO.findbyPK(hmheadId);
				int signedContact = hmheadExt.getContactId();

				CustomerContact myContact = CustomerContact.findbyPK(new Integer (signedContact));

				parameters.put("signed_contact", myContact.getNam());

			}

			catch (JDataNotFoundException ex)

			{
				parameters.put("signed_contact", "");
			}

			if (chead != null) {
				int customerContact = chead.getCustomerContact();

				// A contact id of 0 or less means no contact, so the contact name, phone and fax
				// are left out.
				if (customerContact > 0) {
					try {
						CustomerContact myContact = CustomerContact.findbyPK(new Integer(customerContact));
						parameters.put("customer_contact", myContact.getNam());
						parameters.put("contact_phone", myContact.getPhone());
						parameters.put("contact_fax", myContact.getFax());
					} catch (JDataNotFoundException e) {
						//Do nothing
					}
				}
			}

			String rejectListString = "";

			// Declined package items are listed only for contracts, and only when the
			// configuration enables it.
			if ((head.getHeaderDocType() == Hmhead.DOCTYPE_CONTRACT) && (SystemConfiguration.listDeclinedPackageItems() == true))

			{
				List rejectedItems = new ArrayList();
				String itemString = SystemConfiguration.getDeclinedPackageItemsString();
				if ((itemString != null) && (head.getRentalLines() != null)) {
					Iterator i = head.getRentalLines().iterator();
					while (i.hasNext()) {
						DocumentDetailLine hireLine = (DocumentDetailLine) i.next();
						try {
							PlantDesc thisPD = PlantDesc.findbyPK(hireLine.getPdesc());
							List thisPDHaccessList = thisPD.getPackageRentalList();
							for (Iterator p = thisPDHaccessList.iterator(); p.hasNext(); ) {
								HAccess currentHAccess = (HAccess) p.next();
								// An accessory counts only when its own plant description has type
								// "P" and its first description starts with the configured text.
								// Every product sold with that package is then a candidate.
								if (currentHAccess.getMyPlantDesc().getTyp()
										.equals("P")
										&& currentHAccess.getMyPlantDesc().getDesc1()
												.startsWith(itemString)) {
									Iterator iter = currentHAccess.getMyPlantDesc().getPackageSaleList().iterator();
									while (iter.hasNext()) {
										SAccess currentSAccess = (SAccess) iter.next();
										// Keeps each product once, so the removal of sold items
										// below clears it fully.
										if (!rejectedItems.contains(currentSAccess.getProduct())) {
											rejectedItems.add(currentSAccess.getProduct());
										}

									}

								}

							}

						} catch (JDataNotFoundException e) {
							//PlantDesc not found - carry on
						}

					}

					if (head.getSaleLines() != null) {
						Iterator i1 = head.getSaleLines().iterator();
						while (i1.hasNext()) {
							DocumentSalesLine saleLine = (DocumentSalesLine) i1.next();
							// Products that appear on the document's sale lines were taken, so
							// they drop off the declined list.
							if (rejectedItems.contains(saleLine.getProduct())) {
								rejectedItems.remove(saleLine.getProduct());
							}

						}

					}

					if (rejectedItems.size() > 0) {
						// For two declined products the result reads "PPE Declined:" followed by
						// each description after a space, in the order first found.
						rejectListString = "PPE Declined:";
						Iterator iter = rejectedItems.iterator();
						while (iter.hasNext()) {
							String aPLU = (String) iter.next();
							try {
								ProductType aPT = ProductType.findbyPlu(aPLU);
								rejectListString += " " + aPT.getDescr();
							} catch (JDataNotFoundException jdnfe) {
								// A product code with no product type ends the list there;
								// descriptions already appended are kept.
								break;
							}

						}

					}

				}

			}

			parameters.put("rejected_accessories_list", rejectListString);
			setMap(parameters);

		}

		catch (SQLException sql) {
			// Rethrown unchecked, so the constructor declares no checked exception.
			throw new WrappedException(sql);
		}

		finally {
			// Runs on success and failure alike; results is still null when the HireDocket path
			// was taken.
			Helper.killResultSetandStatement(results);
		}

	}

	private void setHmheadId() {
		if (head instanceof Chead){
			 // Contract headers have no Hmhead id of their own, so one is found by type 1,
			 // document number and location.
			 hmheadId = this.getHmheadIdFromChead((Chead) head);
		} else {
			 // Any header that is not a Chead is cast to Hmhead, so other DocumentHeader types
			 // fail here.
			 hmheadId = ((Hmhead) head).getHmheadId();
		}
	}

	@SuppressWarnings("unchecked") 
	private int getHmheadIdFromChead(Chead chead) {

		Hmhead hmhead = Hmhead.findbyTypeNumberLocation(
				Integer.valueOf(1), Integer.valueOf(chead.getDocNumber()), Integer.valueOf(chead.getLocation()));
		
		return hmhead.getHmheadId();
	}

	public PrinterJob getJob() {
		return job;
	}

	public void setJob(final PrinterJob job) {
		this.job = job;
	}

	private void setOperatorNameParameter(int documentOperator,
			final HashMap parameters) {
		// The operator id is narrowed to short for the lookup; no matching operator gives an empty
		// operator_name.
		Operator operator = Operator.findbyPK((new Integer(
				documentOperator)).shortValue());
		if (operator == null) {
			parameters.put("operator_name", "");
		} else {
			parameters.put("operator_name", operator.getUsername());
		}
	}

	/**
	 * One table row from the hire_docket result, exposed through bean getters for BeanTableModel.
	 */
	public static class RowBean {

		private Integer contract;

		private Integer qty;

		private String product;

		private String description;

		public Integer getContract() {
			return this.contract;
		}

		public void setContract(final Integer contract) {
			this.contract = contract;
		}

		public Integer getQty() {
			return this.qty;
		}

		public void setQty(final Integer qty) {
			this.qty = qty;
		}

		public String getDescription() {
			return this.description;
		}

		public void setDescription(final String description) {
			this.description = description;
		}

		public String getProduct() {
			return this.product;
		}

		public void setProduct(final String product) {
			this.product = product;
		}

	}

	public DocumentReport(final Hmhead head, final Collection<Hmdetail> details) {
		this(head);

	}

	public LinkedMap getColumns() {

		// Maps each column label to a property name; BeanTableModel uses it together with the
		// RowBean list in the constructor.
		LinkedMap map = new LinkedMap();

		map.put("Document Type", "docType");
		map.put("Document Number", "docNumber");

		map.put("Contract Location", "contractLocation");

		map.put("Contract", "contract");
		map.put("Contract Line", "contractLine");
		map.put("Qty", "qty");

		map.put("Product", "product");
		map.put("Days", "dayes");
		map.put("Total Days", "total_days");

		map.put("Code", "pdesc");
		map.put("Description", "description");
		map.put("Plant Reg", "reg");

		map.put("Date", "dat");
		map.put("Time", "tim");

		map.put("Charge Period", "chargePeriod");

		// Notes is a header value to be passed on as a parameter
		map.put("Notes", "noteText");

		map.put("Location", "location");

		return map;
	}

	@Override
	public String getReportName() {
		return "Document Report";
	}

	public void setBarcode(final ImagingBarcode barcode) {

		if (barcode == null) {

			this.barcode = "";
			return;

		}

		this.barcode = barcode.getReference();

		// Only 13-character references are accepted, and anything else clears the barcode. The
		// first 12 characters are kept, e.g. "1234567890123" becomes "123456789012".
		if (this.barcode.length() != 13) {
			this.barcode = "";
			return;
		}

		this.barcode = this.barcode.substring(0, 12);

		if (!this.barcode.isEmpty()) {
			// Written into the inherited parameters field, not into the constructor's local map.
			parameters.put("barcode", this.barcode);
		}

	}

	public boolean printPDF(final boolean showPrintDialog,
			final int logoPrintingMode) {

		String pdfFile = null;
		InputStream input = null;
		boolean printed = false;

		// A document with no lines counts as printed, with no dialog and no output.
		if (isEmptyContract()) {
			return true;
		}

		if (isJasperUsed()) {

			// Exit if nothing is selected ...
			PrintService ps = getDocketPrintService(showPrintDialog);
			// Null when the user cancels the print dialog, which is reported as not printed.
			if (ps == null) {
				return false;
			}

			try {
				service = prepareJRPrintServiceExporter(logoPrintingMode, ps);

				// POD takes precedence over signature capture; only when neither is in use is the
				// exporter run directly.
				if (SystemConfiguration.isPODInUse()) {
					generatePODManagerAndPrintRequest();
				} else if (SignatureCaptureManagementAbstract.usingSignatureCapture()) {
					printWithSignatureCapture(logoPrintingMode, ps);
				} else {
					service.exportReport();
				}

				printed = true;

			}

			catch (JRException ex) {
				// A JRException caused by a printer failure becomes an ApplicationException
				// carrying its message; any other JRException is rethrown as a RuntimeException.
				if (ex.getCause() instanceof PrinterException) {
					throw new ApplicationException(
							ex.getLocalizedMessage());
				} else {
					throw new RuntimeException(ex);
				}

			} catch (IllegalArgumentException iex) {
				String message = iex.getLocalizedMessage();
				// matches needs the whole message to equal this text; any other
				// IllegalArgumentException message is swallowed without a message box.
				if (message.matches("Null range specified")) {
					Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.",
							"Report Empty");
				}

			}

			// printed is set only once the export completes, so a caught exception returns
			// false.
			return printed;
		} else {

			// showPrintDialog is the only argument the non-Jasper path uses.
			return super.printPDF(showPrintDialog);

		}

	}

	public boolean printPDF(final boolean showPrintDialog, final PrinterJob pj,
			final int logoPrintingMode) {

		if (isEmptyContract()) {
			return true;
		}

		String pdfFile = null;
		if (isJasperUsed()) {
			boolean printed = false;
			try {
				// Prints to the service of the supplied job with no dialog; showPrintDialog
				// reaches only the non-Jasper path.
				service = prepareJRPrintServiceExporter(logoPrintingMode, pj.getPrintService());

				// Set before the export runs, so this variant returns true once the exporter is
				// built, even if the export then throws IllegalArgumentException.
				printed = true;

				if (SystemConfiguration.isPODInUse()) {
					generatePODManagerAndPrintRequest();
				} else if (SignatureCaptureManagementAbstract.usingSignatureCapture()) {
					printWithSignatureCapture(logoPrintingMode, pj.getPrintService());
				} else {
					service.exportReport();
				}

			} catch (JRException ex) {
				throw new RuntimeException(ex);
			} catch (IllegalArgumentException iex) {
				String message = iex.getLocalizedMessage();
				if (message.matches("Null range specified")) {
					Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.",
							"Report Empty");
				}

			}
			return printed;
		} else {

			return super.printPDF(showPrintDialog, pj);

		}
	}

	/**
	 * Signatures captured on this workstation (no POD): the customer signs (and the operator, with
	 * two signatures), the docket is printed with the signatures and kept on the signature capture
	 * share, a sig_cap_head row naming its file. Back prints nothing.
	 */
	protected void printWithSignatureCapture(final int logoPrintingMode, final PrintService ps) throws JRException {
		// A return code of -2 from getSignatures ends the method before anything is printed or
		// saved.
		SignatureCaptureManagement signatureCapture = new SignatureCaptureManagePrint();
		signatureCapture.clearSignatures();
		if (signatureCapture.getSignatures(customer) == -2)
			return;
		parameters.put("Signature1", signatureCapture.getSignature1());
		parameters.put("Signature2", signatureCapture.getSignature2());
		// The exporter the caller built was filled before the signature images were added, so it
		// is rebuilt here to refill the report with them.
		service = prepareJRPrintServiceExporter(logoPrintingMode, ps);
		service.exportReport();
		// The saved file is keyed by the Hmhead's location and document number and type, not by
		// the header passed in.
		Hmhead hmhead = Hmhead.findByHmheadId(hmheadId);
		signatureCapture.savePDFToSamba(hmhead.getLocation(), customer, hmhead.getDocNumber(), hmhead.getDocType(),
				(JasperPrint) service.getParameter(JRPrintServiceExporterParameter.JASPER_PRINT));
	}

	protected void generatePODManagerAndPrintRequest() {

		// Uses the exporter built by the calling printPDF, so that exporter must be prepared
		// first.
		this.podManager = new PODManager(hmheadId, service, 1, customer);
		// A fresh data source makes the POD manager read the table rows from the first one.
		podManager.setJasperReportData(_jasperReport,
				parameters, new JRTableModelDataSource(
						getTableModel()), customer);

		podManager.processPrintRequest();

	}

	protected JRPrintServiceExporter prepareJRPrintServiceExporter(
			final int logoPrintingMode, final PrintService ps)
			throws JRException {
		// Each call compiles and fills the report again, so parameters changed since the last call
		// are picked up.
		JasperPrint print = prepareJasperReport(logoPrintingMode);
		JRPrintServiceExporter service = new JRPrintServiceExporter();

		setServiceAttributes(service, print, ps);
		return service;
	}

	protected JasperPrint prepareJasperReport(final int logoPrintingMode)
			throws JRException {

		jrRS = new JRTableModelDataSource(getTableModel());

		setCompileMode(logoPrintingMode);
		// A manual reference stored as an Integer is turned into its String form, e.g. 56 becomes
		// "56"; a value already a String is left alone.
		Object manual_ref = parameters.get("manual_ref");

		if (manual_ref instanceof Integer) {
			Integer manual_ref_integer = (Integer) manual_ref;
			parameters.put("manual_ref", manual_ref_integer.toString());
		}

		return JasperFillManager.fillReport(
				_jasperReport, parameters, jrRS);
	}

	protected void setCompileMode(final int logoPrintingMode) {

		// Mode 0 compiles by default, mode 1 compiles without the logo, and mode 2 lets
		// isLogoPrinted decide. Any other value compiles nothing, so the last compiled report is
		// filled.
		switch (logoPrintingMode) {
			case 0:
				this.compileReport();
				break;
			case 1:
				this.compileReport(false);
				break;
			case 2:
				this.compileReport(isLogoPrinted());
				break;
		}
	}

	protected void setServiceAttributes(final JRPrintServiceExporter service,
			final JasperPrint print, final PrintService ps) {

		service.setParameter(JRPrintServiceExporterParameter.JASPER_PRINT,
				print);

		service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);

		// Both attribute sets are empty, so the print service's own defaults apply.
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		service.setParameter(
				JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET,
				aset);

		PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();

		service.setParameter(
				JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET,
				serviceAttributeSet);

	}

	public void previewPDFDialog(final int as_height, final int as_width) {

		if (isEmptyContract()) {
			return;
		}

		// as_height and as_width are used only on the non-Jasper path.
		if (isJasperUsed()) {
			if (SystemConfiguration.isPODInUse()) {
				try {
					podPreview();
				} catch (JRException ex) {
					throw new RuntimeException("Failed to Preview Document", ex);
				}
			} else {
				new DCSReportJasper.Preview(this).start();
			}
		} else {
			super.previewPDFDialog(as_height, as_width);
		}

	}

	protected void createPODManager(final int logoPrintingMode)
			throws JRException {

		// Asks with no dialog, so it resolves to the workstation printer or the default service.
		PrintService ps = getDocketPrintService(false);

		service = prepareJRPrintServiceExporter(logoPrintingMode, ps);
		podManager = new PODManager(hmheadId, service, 1, customer);
		podManager.setJasperReportData(_jasperReport, parameters,
				new JRTableModelDataSource(getTableModel()), customer);
	}

	protected void podPreview() throws JRException {
		createPODManager(0);
		podManager.processPreviewRequest();
	}

	public PrintService getDocketPrintService(final boolean showPrintDialog) {

		if (SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter()) {

			String defaultPrinter = "";

			// With no printer property, "none" is looked up; a null lookup result falls back to
			// the default print service.
			if (ApplicationProperties.PRINTER.getValue() == null) {
				defaultPrinter = "none";
			} else {
				defaultPrinter = ApplicationProperties.PRINTER.getValue().getDevice();
			}

			PrintService service = PrintServiceLookupFromWorkStation
					.getPrintService(defaultPrinter);

			if (service == null) {

				try {
					// The job is pointed at the same service that is returned, so getJob()
					// reflects the choice made here.
					getJob().setPrintService(
							PrintServiceLookup.lookupDefaultPrintService());
				} catch (PrinterException ex) {
					throw new RuntimeException("Failed to set print service",
							ex);
				}

				return PrintServiceLookup.lookupDefaultPrintService();
			}

			try {
				getJob().setPrintService(service);
			} catch (PrinterException ex) {
				throw new RuntimeException("Failed to set print service", ex);
			}

			return service;

		} else {

			if (showPrintDialog) {

				// A cancelled dialog returns null, which printPDF treats as nothing to print.
				if (getJob().printDialog()) {
					return getJob().getPrintService();
				} else {
					return null;
				}

			} else {

				try {
					getJob().setPrintService(
							PrintServiceLookup.lookupDefaultPrintService());
				} catch (PrinterException ex) {
					throw new RuntimeException("Failed to set print service",
							ex);
				}

				return PrintServiceLookup.lookupDefaultPrintService();
			}
		}
	}

	public void savePDF(final String fPath, final int logoPrintingMode) {

		if (isJasperUsed()) {
			saveJasperPDF(fPath, logoPrintingMode);
		} else {
			super.savePDF(fPath);
		}
	}

	public JasperPrint getJasperPrint(final int logoPrintingMode) {
		try {
			// JRException is wrapped unchecked, so callers get the filled report or a
			// RuntimeException.
			return prepareJasperReport(logoPrintingMode);
		} catch (JRException ex) {
			throw new RuntimeException("Failed to prepare jasperPrint", ex);
		}
	}

	private void podSavePDF(final int logoPrintingMode, final String filename)
			throws JRException {
		createPODManager(logoPrintingMode);
		podManager.processSaveRequest(filename);
	}

	private void saveJasperPDF(final String fPath, final int logoPrintingMode) {
		try {
			saveJasperPDFProcess(fPath, logoPrintingMode);
		} catch (JRException ex) {
			throw new RuntimeException("Error saving PDF", ex);
		}
	}

	private void saveJasperPDFProcess(final String fPath,
			final int logoPrintingMode) throws JRException {
		// With POD in use the POD manager writes the file; otherwise the filled report is exported
		// straight to the given path.
		if (SystemConfiguration.isPODInUse()) {
			podSavePDF(logoPrintingMode, fPath);
		} else {
			JasperPrint print = prepareJasperReport(logoPrintingMode);
			JasperExportManager.exportReportToPdfFile(print, fPath);
		}
	}

	/** 
	 * A general check to see if anything is heading to the report.
	 * @return true if this is an empty contract
	 */
	protected boolean isEmptyContract() {

		// All three line lists are dereferenced without a null check, so each must be non-null.
		if (head.getSaleLines().isEmpty() && head.getRentalLines().isEmpty()
				&& head.getDisposalLines().isEmpty()) {
			return true;
		}

		return false;
	}

	/** 
	 * 
	 * @param plu   - the plu string to search for
	 * @return a ProductType or a blank one
	 */
	protected ProductType getProductType(final String plu) {
		ProductType pt = null;

		try {
			// An unknown PLU yields a new, empty ProductType instead of null.
			pt = ProductType.findbyPlu(plu);
		} catch (JDataNotFoundException jerr) {
			pt = new ProductType();
		}
		return pt;
	}
	
	public String getCustAccountType(Customer cust) {
		
		String type = cust.getAccountType();
		
		// Only "A" maps to "Account"; any other code maps to "Cash", and a null code throws.
		if (type.equals("A")) {
			return "Account";
		} else {
			return "Cash";
		}
		
	}

}
