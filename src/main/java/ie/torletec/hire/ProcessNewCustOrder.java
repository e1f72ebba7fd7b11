/*
 * Drives a new customer sales order from saving to its next step. The constructor makes a fresh
 * CustOrder and chooses delivery as the fulfilment method. completeProcess runs one transaction:
 * it saves the order, accepts its source quotation, and raises purchase orders and sets status by
 * fulFillmentMethod. It then completes any deposit, may raise configured purchase orders and may
 * book rental equipment. createPurchaseOrders groups sale lines by supplier through handlePOList,
 * createPO and selectPO. getNextProcess uses the same fulFillmentMethod to pick the invoice or
 * delivery step that follows.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.Payment;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.PurchaseOrder.PoHead;
import ie.galrirel.PurchaseOrder.PurchaseOrder;
import ie.galrirel.PurchaseOrderUI.DlgSelectSupplier;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.ProcessDeposit;
import ie.galrirel.accounts.sales.ProcessInvoiceBackToBackOrder;
import ie.galrirel.accounts.sales.ProcessInvoiceDirectShipOrder;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeSupplier;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.dao.Opportunity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ProcessNewCustOrder extends AbstractBusinessProcess {

	/**
	 * Set once direct-ship purchase orders exist, so createDirectShipOrder runs them only once and
	 * completeProcess skips the configured purchase order run; completeProcess restores it if its
	 * transaction fails.
	 */
	protected boolean directShipCreated = false;
	
	
	public ProcessNewCustOrder() {
		super();
		
		// The process owns this CustOrder, and the casts to CustOrder below rely on it.
		thisDocument = new CustOrder();
		pickable = true;
		nextProcessLabel = "Delivery";
		
		// delivery
		fulFillmentMethod = 1;

	}

	public boolean isDepositRequired() {
		return SystemConfiguration.usingDepositWithOrder();
	}

	public boolean isSpecificItemRequired() {
		return true;
	}



	public Payment getNewPaymentProcess() {
		
		// Built lazily on the first call, so later calls return the same deposit with the values
		// taken then; completeProcess resets the contract number and customer before completing
		// it.
		if(paymentProcess == null) {
			paymentProcess = new ProcessDeposit();
			ProcessDeposit pDeposit = (ProcessDeposit)paymentProcess;
			pDeposit.setContractNumber(((CustOrder) thisDocument).getNumber());
			
			pDeposit.setLocationNumber(((CustOrder) thisDocument).getLocation());
			pDeposit.setCustomer(((CustOrder) thisDocument).getMyCustomer());
			pDeposit.setDate(SystemInfo.getOperatingDate());			
			pDeposit.setModel(this.getModel());
			
		}
		return (ProcessDeposit)paymentProcess;
	
	}




public void completeProcess() 
{
	final String transaction = "ProcessNewCustOrder";
	boolean success = false;
	// Snapshot taken so that a rolled-back transaction also undoes the flag, letting a retry
	// create the direct-ship purchase orders again.
	boolean wasDirectShipCreated = directShipCreated;
	
	DBConnection.startTransaction(transaction);
	try{
		thisDocument.saveAllDetails();
		
		BusinessDocument sourceDoc = thisDocument.getSourceDocument();
		
		// Only a stored Quotation is marked accepted; any other kind of source document is left
		// unchanged.
		if(sourceDoc !=null && sourceDoc.isPersistent() && sourceDoc instanceof Quotation){
			Quotation quote = (Quotation)sourceDoc;
			
			quote.setStatus(Quotation.ACCEPTED);
			quote.save();
			
			try{
				// A missing opportunity throws JDataNotFoundException, which is caught so that it
				// does not abort the order; a found, stored one gets status 10.
				BusinessDocument opportunity = Opportunity.findbyPK( quote.getOpportunity());
				if(opportunity != null && opportunity.isPersistent()){
					opportunity.setStatus(10);
					opportunity.save();
				}
			}catch(JDataNotFoundException ex ){
				//Opportunity not found, ignore
			}
		}
		// Value 2 is back-to-back and value 3 is direct ship, matching getNextProcess; delivery
		// (1) and complete (10) raise no purchase orders here.
		switch(fulFillmentMethod){
		case 2: 			
			createBackToBackPurchaseOrders();
			
			if(thisDocument != null 
					&& thisDocument.isPersistent()){
				
				thisDocument.setStatus(CustOrder.BACKTOBACK);
				thisDocument.save();
				
			}
			
			break;
		case 3: 
			createDirectShipOrder();
			
			if(thisDocument != null 
					&& thisDocument.isPersistent()){
				
				thisDocument.setStatus(CustOrder.DIRECTSHIP);
				thisDocument.save();
				
			}
			break;
		}
		
		
		
		// The deposit is completed inside the same transaction, so a failure in it also rolls back
		// the order.
		Payment payment = getPaymentProcess();
			
		if (payment != null) {
	
			ProcessDeposit pDeposit = (ProcessDeposit) payment;

			pDeposit.setContractNumber(thisDocument.getNumber());
			if (pDeposit.getReference().isEmpty())
				pDeposit.setReference(new Integer(thisDocument.getNumber()).toString());
			pDeposit.setCustomer(thisDocument.getMyCustomer());
			pDeposit.complete();
		}
	
		// Skipped once a direct-ship or back-to-back order was made, so the same sale lines are not ordered twice.
		if (!directShipCreated && fulFillmentMethod != 2 && SystemConfiguration.isBackToBackPO() && !SystemConfiguration.usingManualPONumbers()){
			createPurchaseOrders(false, false);
		}
		// Each rental line passes if it is stored or not flagged deleted, so only unsaved deleted
		// lines are skipped. A zero-quantity line passes unless the configuration bars
		// zero-quantity lines. If putOnOrder fails, the method throws and the whole transaction
		// rolls back.
		if (SystemConfiguration.isBookingEquipmentOnCustOrder())
		{
			List rentalLines = thisDocument.getRentalLines();
			if (rentalLines != null)
			{		   
				for (Iterator i = rentalLines.iterator(); i.hasNext();)
				{
					RentalLine rentalLine = (RentalLine) i.next();					
					if (rentalLine.isPersistent() || rentalLine.isDeleted() == false)
					{
						if (rentalLine.getQty() != 0 || SystemConfiguration.isNoZeroQtyContractLinesAdded() != true)
						{
							if (ProcessPlantMovement.putOnOrder(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "order", thisDocument.getSite()) == false)
							{
								throw new JDataRuntimeException("Error updating rental item.");
							}
						}
					}
				}
			}
		}
		

		handleSaveMappings();
		success = true;
	}catch (JDataUserException a){
		// The checked exception is rethrown unchecked; success is still false, so the finally
		// block restores the flag and rolls back.
		throw new WrappedException(a);
	}finally{
		if (!success)
			directShipCreated = wasDirectShipCreated;
		DBConnection.commitOrRollback(transaction, success);
	}
}


public boolean allowProFormaInvoicePrint() {
	return SystemConfiguration.allowProFormaInvoicePrint();
}




/**
 * Builds at most one purchase order per supplier code for the sale lines, and saves them only
 * after all lines have been seen. With orderAll true every line is ordered; otherwise only
 * special-order product types are. For example, with two lines from supplier A and one from B, the
 * method saves two orders, and A's order has two details.
 */
protected void createPurchaseOrders(boolean orderAll, boolean directShip) {
	List mySalesLines = ((CustOrder) thisDocument).getSaleLines();
	HashMap myPOList = new HashMap();
	for(int i=0;i<mySalesLines.size();i++) {
		CustOrderSale mySaleItem = (CustOrderSale) mySalesLines.get(i);
		
		Supplier mySupplier = null;
		
		ProductType pt = ProductType.findbyPK(mySaleItem.getProductType());
		
		if(pt.isSpecialOrder() || orderAll){
		
		List lstPTSupp = pt.listPTSuppliers();
		
		List lstSuppliers = new Vector();
		
		Iterator it = lstPTSupp.iterator();
		
		while(it.hasNext()){
			
			ProductTypeSupplier pts = (ProductTypeSupplier)it.next();
			
			lstSuppliers.add(Supplier.findbyPK(pts.getSupplier()));
		}
		
		// With several suppliers the user picks one in the dialog, and cancelling skips just this
		// line. With one supplier it is used directly. With none the line gets no purchase order.
		if(lstSuppliers.size() > 1){
			
			DlgSelectSupplier dlg = new DlgSelectSupplier(lstSuppliers, pt);
			
			dlg.showMe();
			
			// dialog cancelled
			if(dlg.getReturnStatus() == DlgSelectSupplier.RET_CANCEL)
			continue;
			
			mySupplier = dlg.getSelectedSupplier();
			
		}else if(lstSuppliers.size() == 1){
			
			mySupplier = (Supplier) lstSuppliers.get(0);
			
		}else{
			// no supplier for this product type
			continue;
		}
				
		handlePOList(myPOList, mySupplier, mySaleItem, directShip);
		}
	}

	Iterator it = myPOList.values().iterator();
	
	while(it.hasNext()){
		
		PurchaseOrder po = (PurchaseOrder) it.next();

		//only direct ship purchase orders keep the cust order link
		if(!directShip)
		po.getHead().setCustOrder(0);
		
		po.save();
	}
				
}


/**
 * Adds one detail for the sale line to its supplier's order, reusing an order already made in this
 * run for the same supplier code. A new order is always fresh for direct ship or when the
 * back-to-back setting is empty; otherwise an unsent order for the supplier is reused.
 */
private void handlePOList(HashMap aPOList, Supplier aSupplier, CustOrderSale aSaleItem, boolean directShip) {

	PurchaseOrder myPO = null;

	if (aPOList.containsKey(aSupplier.getCod()) ){
		myPO = (PurchaseOrder)aPOList.get(aSupplier.getCod());
	}else {
		if(directShip || SystemConfiguration.getBackToBackValueString().isEmpty()){
			myPO = createPO(aSupplier);
		}else{
			myPO = selectPO(aSupplier);
		}
		
		aPOList.put(aSupplier.getCod(), myPO);
	
	}
	PoDetail pod = myPO.getNewPoDetail();
	pod.setSourceDetail(aSaleItem);
	pod.setCustorderLine(aSaleItem.getNsuk());
	pod.setProductType(aSaleItem.getProductType());

	pod.setQtyOrdered(aSaleItem.getQty());
	
	ProductTypeSupplier ptsupp = null;
	// The zero value is a placeholder, and both branches below replace it.
	Money mon = new Money(new BigDecimal("0.00"));
	
	try {
		ptsupp = ProductTypeSupplier.findbyPTSupplier(aSaleItem.getProductType()
				, aSupplier.getCod());
		
		// The supplier-specific cost is preferred; when no product-type supplier record exists,
		// the product type's own unit cost is used.
		mon = ptsupp.getUnitCostAsMoney();
		
	} catch (JDataNotFoundException jdnfe) {
		
		mon = aSaleItem.getMyProductType().getUnitCostAsMoney();
	}
	
	//-- If Supplier has VATCODE set and it's not 0, then use it.
	if(!aSupplier.isnullVatcode()){
		if(aSupplier.getVatcode() != 0)
			mon.setVat(Vat.findbyPK(aSupplier.getVatcode()));
		else
			mon.setVat(Vat.findbyPK(aSaleItem.getMyProduct().getVcode()));// -- If Supplier has no setting then use the products settings	
	}else{
		mon.setVat(Vat.findbyPK(aSaleItem.getMyProduct().getVcode()));// -- if not supplier has VATCODE set  then use the products settings
	}
	
	pod.setExpectedUnitCost(mon);
	
	pod.setNominal(aSaleItem.getMyProduct().getPurchaseNominal());
	
	if(!aSaleItem.isnullNote())
		pod.setNoteText(aSaleItem.getNoteText());
	
	myPO.addNewPoDetail(pod);
	
}

/**
 * Builds an unsaved order header for the supplier and this customer order. If an operator is
 * signed in, that operator is recorded as both orderer and authoriser. The manual reference is,
 * for example, "SO: 1234"; createPurchaseOrders does the saving.
 */
private PurchaseOrder createPO(Supplier aSupplier){
	
	PurchaseOrder myPO = new PurchaseOrder();
	
	myPO.getHead().setCustOrder(((CustOrder) thisDocument).getNsuk());
	
	Operator myOperator = SystemInfo.getOperator();
	
	
	myPO.getHead().setSupplier(aSupplier.getCode());
	
	if (myOperator != null) {
		
		myPO.getHead().setOrderedBy(myOperator.getCod());
		
		myPO.getHead().setAuthorisedBy(myOperator.getCod());
		
	}
	
	myPO.getHead().setManualRef("SO: " + thisDocument.getNumber());

	
	myPO.getHead().setCustOrder(thisDocument.getNsuk());
	
	return myPO;
}

/**
 * Reuses the first unsent purchase order that PoHead.listUnsent gives for the supplier, so new
 * lines are added to it; with none, a new order is created.
 */
private PurchaseOrder selectPO(Supplier aSupplier){
	
	PurchaseOrder myPO = null;
	
	List myPOList = PoHead.listUnsent(aSupplier);

	if(myPOList.size() > 0) {
		myPO = new PurchaseOrder((PoHead) myPOList.get(0));
		
	}else{
		myPO = createPO(aSupplier);
	}
	
	return myPO;
}


public DCSReportJfree8 getReport() {
	
	rptSalesOrder rpt = new rptSalesOrder(this);
	
	return rpt;
}


public String getReportName() {
	throw new RuntimeException("ie.torletec.hire.ProcessNewCustOrder.getReportName() not Coded Yet!");
}


public boolean showCustomerDocuments() {
	// Customer documents are shown except in summary mode.
	return !summaryMode;
}


public void printDocket(boolean printIt) {

	rptSalesOrder rpt = null;
	

	rpt = (rptSalesOrder)getReport();
		
	if(rpt != null)
	rpt.printPDF(printIt);
}


/**
 * The delivery step is built from a copy of this order, with this customer and marked as a
 * delivery docket; the two invoice helpers below do the same with their own process types.
 */
private void setDeliveryAsNextProcess() {
	
	myNextProcess = new ProcessNewDelivery();
	
	myNextProcess.setDeliveryDocket();
	
	myNextProcess.setCustomer(getCustomer());
	
	myNextProcess.copyDocument(thisDocument);
}

private void handleNextProcessForBackToBack(){
	
	myNextProcess = new ProcessInvoiceBackToBackOrder();
	
	myNextProcess.setDeliveryDocket();
	
	myNextProcess.setCustomer(this.getCustomer());
	
	myNextProcess.copyDocument(thisDocument);
	
}

private void handleNextProcessForDirectShip(){
	
	myNextProcess = new ProcessInvoiceDirectShipOrder();
	
	myNextProcess.setDeliveryDocket();
	
	myNextProcess.setCustomer(this.getCustomer());
	
	myNextProcess.copyDocument(thisDocument);
	
}


/**
 * Orders every sale line, whatever its special-order flag, and keeps the customer order link; the
 * flag stops a second call from raising them again.
 */
public void createDirectShipOrder(){
	if(!directShipCreated){
		createPurchaseOrders(true, true);
		directShipCreated = true;
	}
}

public void createBackToBackPurchaseOrders() {
	
	createPurchaseOrders(false, false);
	
}


/**
 * Only the first call builds the next process, and later calls return null. Values 1, 2 and 3 pick
 * delivery, back-to-back invoice and direct-ship invoice; 10 or any other value gives null.
 */
public BusinessProcess getNextProcess() {
	
	if(myNextProcess != null)
		return null;
	
	
	switch(fulFillmentMethod){
	case 1	
	: 	
		//delivery
		setDeliveryAsNextProcess();
		break;
		
	case 2	
	: 	
		handleNextProcessForBackToBack();
		break;
		
	case 3	: 	
		handleNextProcessForDirectShip();
		break;
		
	case 10	: 	
		//complete
		myNextProcess = null;
		break;
	}		
	
	return myNextProcess;	
}


/**
 * As with getNextProcess, only the first call builds the process; later calls return null.
 */
public BusinessProcess getModifyProcess() {
	if (myModifyProcess != null)
		return null;

	myModifyProcess = new ProcessModifyCustOrder();
	myModifyProcess.setDocument(getDocument());
	myModifyProcess.setCustomer(getCustomer());

	return myModifyProcess;
}

public void previewDocket() {
	rptSalesOrder rpt = null;

	rpt = (rptSalesOrder)getReport();
		
	if(rpt != null)
		rpt.previewPDF();
}

/**
 * Sends the report straight to print, unlike printDocket(boolean), which goes through printPDF.
 */
public void printDocket(int promptStatus) {
	
	rptSalesOrder rpt = null;
	
	
	rpt = (rptSalesOrder)getReport();
	
	if (rpt != null) {
		rpt.print();
	}	
	
}


public void previewDocket(int promptStatus) {
	rptSalesOrder rpt = null;
	
	rpt = (rptSalesOrder)getReport();
	
	if (rpt != null) {
		rpt.previewPDF();
	}	
	
}


@Override
public int getActionTypeId() {
	
	return 2008; 
}
}
