/*
 * Builds report rows in a table model from one invoice: createDataRows looks up the invoice header
 * by location, customer code, reference and document type, then appends one 22-column row per
 * rental line followed by one per sale line. The header is held in a field so every row can take
 * its reference, period and fallback contract from it, so the lookup must run before any row is
 * built.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.InvoiceHireDetail;
import ie.galrirel.accounts.sales.InvoiceProductDetail;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.Chdetailext;
import ie.torletec.hire.Chead;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FromInvoiceReportBuilder {
	/**
	 * Supplied by the caller; each row is appended to it through addDataRow.
	 */
	private DCSTableModel tableModel;
	private List<InvoiceHireDetail> hl = new ArrayList<InvoiceHireDetail>();
	private List<InvoiceProductDetail> pl = new ArrayList<InvoiceProductDetail>();
	private Ihead ihead;

	public FromInvoiceReportBuilder(DCSTableModel tableModel){
		this.tableModel = tableModel;
	}
	
	public void createDataRows(Integer loc, String docType, Integer ref, String custCode) {
		populateHireAndSaleLines(loc, docType, ref, custCode);
		
		System.out.println("DocType = " + docType + " ref = " + ref);

		addHireLinesToTableModel();
		
		addSaleLinesToTableModel();
	}

	private void populateHireAndSaleLines(Integer loc, String docType, Integer ref, String custCode) {
		// Location is narrowed to a short and the reference turned to text to match the lookup
		// key.
		ihead = Ihead.findbyPK(loc.shortValue(), custCode, ref.toString(), docType);
		
		hl = ihead.getRentalLines();
		
		pl = ihead.getSaleLines();
	}

	private void addHireLinesToTableModel() {
		for (InvoiceHireDetail ihdetail : hl) {
			addIhdetailToTableModel(ihdetail);
		}
	}

	private void addSaleLinesToTableModel() {
		for (InvoiceProductDetail iodetail : pl) {
			addIodetailToTableModel(iodetail);
		}
	}
	
	private void addIhdetailToTableModel(InvoiceHireDetail ihdetail) {
		Chead chead;
		// The contract header comes from the line's own contract link when it has one, otherwise
		// from the invoice header's location and contract.
		if (ihdetail.getInvoiceDetailLine() != null) {
			chead = Chead.findbyLocationContract(ihdetail.getInvoiceDetailLine().getContractLocation(), ihdetail.getInvoiceDetailLine().getContract());
		} else {
			chead = Chead.findbyLocationContract(ihead.getLocation(), ihead.getContract());
		}

		Object [] obj = new Object[22];
		obj[0] = ihdetail.getDateFrom();
		if (ihdetail.getInvoiceDetailLine() != null) {
			obj[1] = ihdetail.getInvoiceDetailLine().getContract();
		} else {
			obj[1] = ihead.getContract();
		}
		
		if (ihdetail.getMyCustomerLocationDAO() != null){
			obj[2] = ihdetail.getMyCustomerLocationDAO().getDescription();
		}
		obj[3] = ihdetail.getDescription();
		// The date-in column stays null when the return docket equals "99999999".
		if (!ihdetail.getReturnDocket().equals("99999999")){
			obj[4] = ihdetail.getDateIn();
		}
		obj[5] = ihead.getRef();
		obj[6] = ihdetail.getBDQty();
		// A fresh object is used when the line has no detail link; otherwise the linked line's
		// dimensions replace it.
		Chdetailext chdetailext = new Chdetailext();
		if (ihdetail.getInvoiceDetailLine() != null) {
			chdetailext = ihdetail.getInvoiceDetailLine().getChdetailext();
		} 
		
		obj[7] = chdetailext.getLength();
		obj[8] = chdetailext.getWidth();
		obj[9] = chdetailext.getHeight();
		// Column 10 is length × height × width, e.g. 2 × 4 × 3 gives 24.
		obj[10] = chdetailext.getLength().multiply(chdetailext.getHeight().multiply(chdetailext.getWidth()));
		
		// Columns 11 to 14 carry sale price and goods, so hire rows get zeros there.
		obj[11] = BigDecimal.ZERO;
		obj[12] = BigDecimal.ZERO;
		obj[13] = BigDecimal.ZERO;
		obj[14] = BigDecimal.ZERO;
		obj[15] = ihead.getPeriod();
		obj[16] = ihdetail.getTimeCharged();
		obj[17] = ihdetail.getRate();
		obj[18] = ihdetail.getGoods();
		
		// Columns 19 and 20 both hold goods plus VAT, e.g. 100 + 23 gives 123.
		obj[19] = ihdetail.getGoods().add(ihdetail.getVat());
		obj[20] = ihdetail.getGoods().add(ihdetail.getVat());
		// Column 21 stays null when no contract header was found.
		if(chead != null){
			obj[21] = chead.getDat();
		}
		tableModel.addDataRow(obj);
	}
	
	/**
	 * Sale rows share the hire layout but leave the date, dimension and hire-rate columns null,
	 * and column 0 is never set; price and goods go in columns 11 and 12.
	 */
	private void addIodetailToTableModel(InvoiceProductDetail iodetail) {
		Chead chead;
		if (iodetail.getInvoiceDetailLine() != null) {
			chead = Chead.findbyLocationContract(iodetail.getInvoiceDetailLine().getContractLocation(), iodetail.getInvoiceDetailLine().getContract());
		} else {
			chead = Chead.findbyLocationContract(ihead.getLocation(), ihead.getContract());
		}
		
		Object [] obj = new Object[22];
		if (iodetail.getInvoiceDetailLine() != null) {
			obj[1] = iodetail.getInvoiceDetailLine().getContract();
		} else {
			obj[1] = ihead.getContract();
		}
		obj[2] = "";
		obj[3] = iodetail.getDescription();
		obj[4] = null;
		obj[5] = ihead.getRef();
		obj[6] = iodetail.getQty();
		obj[7] = null;
		obj[8] = null;
		obj[9] = null;
		obj[10] = null;
		obj[11] = iodetail.getPrice();
		obj[12] = iodetail.getGoods();
		obj[13] = BigDecimal.ZERO;
		obj[14] = BigDecimal.ZERO;
		obj[15] = null;
		obj[16] = null;
		obj[17] = null;
		obj[18] = null;
		
		obj[19] = iodetail.getGoods().add(iodetail.getVat());
		obj[20] = iodetail.getGoods().add(iodetail.getVat());
		if(chead != null){
			obj[21] = chead.getDat();
		}
		tableModel.addDataRow(obj);
	}

}
