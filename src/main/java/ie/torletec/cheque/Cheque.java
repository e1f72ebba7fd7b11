/*
 * Builds and fills the cheque remittance report for one purchase ledger payment. The constructor
 * gathers the ledger lines linked to each allocation the payment takes part in, setting each
 * line's allocated amount and discount. It then hands these lines to a BeanTableModel and calls
 * generate to set the header properties. generate also spells out the cheque total digit by digit
 * for the printed amount fields.
 */
package ie.torletec.cheque;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.PurchaseAllocatee;
import ie.galrirel.accounts.purchases.PurchaseAllocation;
import ie.galrirel.accounts.purchases.PurchaseAllocator;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.util.Digit;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;

public class Cheque extends DCSReportJasper {

	private PurchaseLedger pledger;
	
	public Cheque(PurchaseLedger pledger) {
		super();
		this.pledger = pledger;
		setReportFilename("ChequeRemittance.jasper");
		super.abbreviation = "CHEQUE";
		Collection<PurchaseLedger> ledgers = new ArrayList<PurchaseLedger>();
		// For each allocation this entry belongs to, both its allocatee entries and all of its
		// allocator entries are listed.
		Collection<PurchaseAllocator> data = pledger.getPurchaseAllocators();
		for (PurchaseAllocator allocater : data) {
			PurchaseAllocation allocation = PurchaseAllocation.findbyPK(allocater.getAllocation());
			Collection<PurchaseAllocatee> allocatees = allocation.getAllocatees();
			for (PurchaseAllocatee allocatee : allocatees) {
				PurchaseLedger ledger = PurchaseLedger.findbyPK(allocatee.getEe());
				// This allocation's amount and discount are set on the loaded ledger, so the
				// allocated and discount columns show this allocation's share.
				ledger.setAllocatedAmount(allocatee.getAmount());
				ledger.setDiscount(allocatee.getDiscount());
				ledgers.add(ledger);
			}
			Collection<PurchaseAllocator> allocaters = allocation.getAllocators();
			for (PurchaseAllocator allocator : allocaters) {
				PurchaseLedger ledger = PurchaseLedger.findbyPK(allocator.getEr());
				// Check to avoid duplication
				if (ledger.getSer() != pledger.getSer()){
					ledger.setAllocatedAmount(allocator.getAmount());
					// Allocator lines show a zero discount, because discounts are taken only from
					// the allocatee side above.
					ledger.setDiscount(BigDecimal.ZERO);
					ledgers.add(ledger);
				}else{
					// our own entry, only included when configured
					if (SystemConfiguration.addChequeToChequeReport()){
						ledger.setAllocatedAmount(allocator.getAmount());
						ledger.setDiscount(BigDecimal.ZERO);
						ledgers.add(ledger);
					}
				}
			}
		}
		
		if (ledgers.isEmpty()){
			// no allocations, so the report shows just this entry
			ledgers.add(this.pledger);
		}else{
			// When configured, the cheque itself is appended unless an allocation already added
			// it, matched by ser, so it appears once.
			if (SystemConfiguration.addChequeToChequeReport()){
				if (!thisPledgerInAllocations(ledgers)){
					ledgers.add(this.pledger);
				}
			}
		}
		
		setTableModel(new BeanTableModel(ledgers, getColumns()));
		// generate runs after the table model is set; the chequeNumber it sets is the ledger ref
		// at this point, which PurchaseLedgerChequeRun later replaces with the newly assigned
		// number.
		generate();
	}
	
	/**
	 * Report field names mapped to PurchaseLedger properties, in column order.
	 */
	private LinkedMap getColumns(){
		 LinkedMap map = new LinkedMap();
		 
		 map.put("transaction", "paymentType");
		 map.put("date", "dat");
		 map.put("Your Ref", "yourRef");
		 map.put("Our Ref", "ref");
		 map.put("amount", "original");
		 map.put("allocated", "allocatedAmount");
		 map.put("discount", "discount");
		 
		 return map;
	}
	
	private void generate(){
		
		addProperty("supplier", pledger.getSupplierName());
		addProperty("chequeNumber", pledger.getRef());
		Supplier sup = Supplier.findbyPK(pledger.getSupplier());
		addProperty("add1", sup.getAddr1());
		addProperty("add2", sup.getAddr2());
		addProperty("add3", sup.getAddr3());
		addProperty("add4", sup.getAddr4());
		addProperty("date", SystemInfo.getOperatingDate());
		
		addProperty("supplierCode", pledger.getSupplier());
		addProperty("report_date", SystemInfo.getOperatingDate());
		addProperty("pay", pledger.getSupplierName());
		// Total of cheque
		DecimalFormat format = new DecimalFormat("000000.00");
		
		// abs makes a negative payment amount print as a positive total.
		BigDecimal total = pledger.getOriginal().abs();
		
		// The pattern pads to six integer digits, so 1234.5 gives 001234.50: characters 0 to 5 are
		// hundred-thousands down to units, and 7 onward are cents. This layout holds only while
		// the total is below one million. Extra decimals are rounded in DecimalFormat's default
		// half-even mode.
		String totalString = format.format(total);
		
		// Each single character is parsed and turned into its name through Digit; for 001234.50
		// the digits used are 0, 0, 1, 2, 3 and 4.
		String hunThou = Digit.getDigit(Integer.valueOf(totalString.substring(0,1))).name;
		String tenThou = Digit.getDigit(Integer.valueOf(totalString.substring(1,2))).name;
		String thou = Digit.getDigit(Integer.valueOf(totalString.substring(2,3))).name;
		String hun = Digit.getDigit(Integer.valueOf(totalString.substring(3,4))).name;
		String ten = Digit.getDigit(Integer.valueOf(totalString.substring(4,5))).name;
		String units = Digit.getDigit(Integer.valueOf(totalString.substring(5,6))).name;
		String units2 = Digit.getDigit(Integer.valueOf(totalString.substring(5,6))).name;
		String cent = totalString.substring(7);
		// units gets the cents appended after the word (for 001234.50, the word for 4 followed by
		// 50), while units2 keeps the bare word and cent keeps the bare cents.
		units = units + " " + totalString.substring(7);
		
		addProperty("hundred_thousands", hunThou);
		addProperty("ten_thousands", tenThou);
		addProperty("thousands", thou);
		addProperty("hundreds", hun);
		addProperty("tens", ten);
		addProperty("units", units);
		addProperty("total", total);
		addProperty("units2", units2);
		addProperty("cent", cent);
	}

	/**
	 * Matching is by ser, so a separately loaded object for the same entry still counts as
	 * present.
	 */
	private boolean thisPledgerInAllocations(Collection<PurchaseLedger> ledgers) {
		boolean foundSer = false;
		for (PurchaseLedger ledger : ledgers) {
			if (ledger.getSer() == pledger.getSer()){
				foundSer = true;
				break;
			}
		}
		return foundSer;
	}
}
