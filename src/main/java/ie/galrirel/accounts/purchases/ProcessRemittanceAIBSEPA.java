/*
 * Builds an ISO 20022 customer credit transfer XML file for the bank from the payments chosen in
 * the inherited payment table and filtered ledger table. Both paths read the single eft_control
 * row for the debtor bank details and a file number. Each fills one group header and one
 * payment-information block, adds credit transfers, and writes the file to the spooler directory.
 * This all happens inside one database transaction that commits only when the XML is written.
 * processRemittance also turns each row into a ProcessPurchasePayment, posts it through a
 * ProcessPurchasePaymentBatch and numbers cheques, while the ad hoc path credits every row and
 * marks the ledger entries as processed.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.ConvertToHome;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSUtils;
import ie.torletec.eft.aibsepa.bean.Document;
import ie.torletec.eft.aibsepa.bean.cdttrftxinf.CdtTrfTxInf;
import ie.torletec.eft.aibsepa.bean.pmtinf.PmtInf;
import ie.torletec.eft.aibsepa.utils.DateFormatAIBSEPA;
import ie.torletec.eft.aibsepa.utils.IbanBuilder;
import ie.torletec.eft.aibsepa.xmlgenerator.GenerateAIBSEPAXML;
import ie.torletec.eft.banklink.bean.BanklinkBean;
import ie.torletec.eft.iban4j.CountryCode;
import ie.torletec.xmlparser.SortCodeXMLParser;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.JAXBException;

public class ProcessRemittanceAIBSEPA extends ProcessRemittance implements ProcessRemittanceInterface{

	private List<BanklinkBean> csvRows = new ArrayList<BanklinkBean>();

	/**
	 * Loaded once per instance; the company name is used both as the payment-information id and as
	 * every end-to-end id.
	 */
	private Company company = Company.loadCompany();

	public ProcessRemittanceAIBSEPA() {}

	@Override
	public void processRemittance() {

		Configuration configuration = Configuration.retrieve();
		// Rebuilds the inherited payment table before any row is read.
		refreshPaymentTM();
		String tran = "processRemittance";
		DBConnection.startTransaction( tran );
		// success turns true only after the XML file is written, so any earlier failure rolls back
		// the counter update and the ledger writes made in this transaction.
		boolean success = false;
		try
		{
			int creditCount = 0;
			BigDecimal totalPayment = new BigDecimal(0);
			// Cheque numbers for this run start from firstChequeNumber and rise by one for each
			// non-EFT row.
			currentChequeNumber = firstChequeNumber;
			String eftNumber = "";

        	// grab EFT number
			String sql = "select * from eft_control";
			ResultSet rsEft = Helper.executeQuery(sql);
			// Without an eft_control row there is no file number or debtor account, so the run
			// stops with NoEftControlException, which is rethrown below as a
			// JDataRuntimeException.
			if (!rsEft.next()) {
				throw new NoEftControlException();
			}
			eftNumber = rsEft.getString("next_file_num");
			// Left-pads the stored number with zeros to six characters, so 42 becomes 000042 and
			// the message id becomes EFT000042. The counters are then advanced so the next run
			// gets a new file.
			eftNumber = DCSUtils.leftPadding( eftNumber, "0", 6 );
			Helper.executeUpdate("update eft_control set next_file_num = next_file_num + 1, next_vol_num = next_vol_num + 1 where 1=1");

        	String eftStringNumber = "EFT" + eftNumber;
			        	
        	ProcessPurchasePaymentBatch newBatch = new ProcessPurchasePaymentBatch();
        	
    		// Hardcoded, be careful!
        	bankFileName = "C:\\dcs-java\\spooler\\" + eftStringNumber + ".xml";
        	
        	// The sort code list maps the sort code from eft_control to its BIC. Through
        	// IbanBuilder with the Irish country code, it also turns that sort code and the
        	// account number into the debtor IBAN.
        	SortCodeXMLParser xmlParser = new SortCodeXMLParser("NSC_List.xml");
        	IbanBuilder ibanBuilder = new IbanBuilder(xmlParser);

    		Document document = new Document();
        	document.getCstmrCdtTrfInitn().getGrpHdr().setMsgId(eftStringNumber);
        	document.getCstmrCdtTrfInitn().getGrpHdr().setCreDtTm(DateFormatAIBSEPA.getCreDtTmDateFormat(bankFilePaymentDate));
        	document.getCstmrCdtTrfInitn().getGrpHdr().getInitgPty().getId().getOrgId().getOthr().setId(configuration.getValue("AIBSEPAOIN"));

        	// A single payment-information block holds every credit in the file; later code
        	// reaches it as index 0.
        	PmtInf pmtInf = new PmtInf();
			pmtInf.setPmtInfId(company.getNam());
			pmtInf.setPmtMtd("TRF");
			pmtInf.setReqdExctnDt(DateFormatAIBSEPA.getReqdExctnDtDateFormat(bankFilePaymentDate));
			pmtInf.getDbtr().setNm(rsEft.getString("bank_user_name"));
			pmtInf.getDbtrAcct().getId().setIban(ibanBuilder.getIban(rsEft.getString("bank_sort_code"), rsEft.getString("bank_ac_num"), CountryCode.IE));
			pmtInf.getDbtrAcct().setCcy("EUR");
			pmtInf.getDbtrAgt().getFinInstnId().setBic(xmlParser.getBICFromSortCode(rsEft.getString("bank_sort_code")));
        	document.getCstmrCdtTrfInitn().getPmtInfs().add(pmtInf);

            // Create Payment Objects for processing 
            for (int rowNum = 0; rowNum < thisPaymentTM.getRowCount(); rowNum++)
            {
                ProcessPurchasePayment newPayment = new ProcessPurchasePayment();
                newPayment.initBlankTM();

                System.out.println(thisPaymentTM.getShadowValueAt(rowNum, 0).toString());

                // Shadow column 0 of the payment table carries the supplier code.
                Supplier sup = Supplier.findbyPK(
					thisPaymentTM.getShadowValueAt(rowNum, 0).toString());
                newPayment.setCurrentSupplier( sup );

                // Select Transactions for this payment
                List txlist = new Vector<>();
            	// Gathers this supplier's ledger entries from the filtered table. Column 9 flags
            	// an excluded row, shadow column 1 holds the ledger entry, and supplier codes are
            	// compared ignoring case.
            	for (int k = 0; k < thisFilteredTM.getRowCount(); k++) {
            		Boolean excluded = (Boolean)thisFilteredTM.getValueAt(k, 9);
            		if (!excluded) {
    					PurchaseLedger thisFilteredLedger = (PurchaseLedger)thisFilteredTM.getShadowValueAt(k, 1);
    					if (thisFilteredLedger.getSupplier().equalsIgnoreCase(sup.getCod())) {
    						txlist.add(thisFilteredLedger);
    					}
    				}
            	}            	
                newPayment.setTransactionTM(newPayment.buildAllocationTM(txlist));

                // The payment is the negation of column 5, so -250.00 in the table becomes 250.00;
                // it is then converted to home currency at the operating date.
                newPayment.setCurrentPayment (((BigDecimal) thisPaymentTM.getValueAt(rowNum, 5)).negate());

				BigDecimal payment = newPayment.getCurrentPayment();
				BigDecimal converted = new ConvertToHome( payment, sup.getCurrency(), SystemInfo.getOperatingDate() ).getConverted();
                newPayment.setCurrentPaymentConvertedHomeCurrency(converted);
                newPayment.setCurrentPaymentDate( new Date() );

                // Shadow column 1 equal to E marks an EFT payment, which takes the file's message
                // id as its reference and becomes a credit to the supplier's SWIFT code and IBAN.
                // Any other method takes the next cheque number: starting from 1001, the first two
                // cheque rows get 1001 and 1002.
                if (thisPaymentTM.getShadowValueAt( rowNum, 1).toString().equals("E"))   // EFT
                {
	                newPayment.setRef (eftStringNumber);
                	newPayment.setPaymentType("EFT");

                	SuppBankExt suppBankExt = SuppBankExt.findByCod(newPayment.getCurrentSupplier().getCod());

                	CdtTrfTxInf cdtTrfIxInf = new CdtTrfTxInf();
                	cdtTrfIxInf.getPmtId().setEndToEndId(company.getNam());
        			cdtTrfIxInf.getAmt().getInstdAmt().setCcy("EUR");
        			// setScale(2) without a rounding mode throws ArithmeticException if the amount
        			// has more than two decimal places.
        			cdtTrfIxInf.getAmt().getInstdAmt().setValue(newPayment.getCurrentPayment().setScale(2));
        			cdtTrfIxInf.getCdtrAgt().getFinInstnId().setBic(suppBankExt.getSwiftCode());
        			cdtTrfIxInf.getCdtr().setNm(newPayment.getCurrentSupplier().getNam());
        			cdtTrfIxInf.getCdtrAcct().getId().setIban(suppBankExt.getIban());
        	        document.getCstmrCdtTrfInitn().getPmtInfs().get(0).getCdtTrfTxInf().add(cdtTrfIxInf);

        	        // Only EFT rows count toward the control sum and transaction count; cheque
        	        // rows are not written to the file.
        	        totalPayment = totalPayment.add(newPayment.getCurrentPayment());
                    creditCount += 1;
                } else {
                    newPayment.setRef(new Integer(currentChequeNumber).toString());
                    newPayment.setPaymentType("CHEQUE");

                    currentChequeNumber++;
                }

				newPayment.setYourRef("");
                newPayment.setPaymentMethod( (short)1);
                
                // Copy the allocated amounts from the filtered transactions
                for (int j = 0; j < newPayment.getTransactionTM().getRowCount(); j++) {
                	PurchaseLedger newPaymentLedger = (PurchaseLedger)newPayment.getTransactionTM().getShadowValueAt(j, 0);
                	for (int k = 0; k < thisFilteredTM.getRowCount(); k++) {
                		Boolean excluded = (Boolean)thisFilteredTM.getValueAt(k, 9);
                		if (!excluded) {
        					PurchaseLedger thisFilteredLedger = (PurchaseLedger)thisFilteredTM.getShadowValueAt(k, 1);
        					if (thisFilteredLedger.getSer() == newPaymentLedger.getSer()) {
        						BigDecimal allocated = (BigDecimal)thisFilteredTM.getValueAt(k, 8);
        						newPayment.getTransactionTM().setValueAt(allocated.abs(), j, PurchaseAccountTableManager.ALLOCATED_COLUMN);
        					}
        				}
                	}
                }
                				
                // Posts the payment to a nominal batch of its own and adds it to the batch list;
                // the finished payment is then kept in shadow column 4 of its row.
                newBatch.addProcessPurchasePayment(newPayment);
				
                thisPaymentTM.setShadowValueAt(newPayment, rowNum, 4);
            }

            // Completes the nominal batch last started by addProcessPurchasePayment once more,
            // after all rows are posted.
            newBatch.completeBatch();

    		// The header and the block carry the same EFT-only total and count: two EFT rows of
    		// 250.00 and 100.50 give 350.50 and 2.
    		document.getCstmrCdtTrfInitn().getGrpHdr().setCtrlSum(totalPayment.setScale(2));
        	document.getCstmrCdtTrfInitn().getPmtInfs().get(0).setCtrlSum(totalPayment.setScale(2));
        	document.getCstmrCdtTrfInitn().getPmtInfs().get(0).setNbOfTxs(creditCount);
        	document.getCstmrCdtTrfInitn().getGrpHdr().setNbOfTxs(creditCount);
    		
			GenerateAIBSEPAXML generateAIBSEPAXML = new GenerateAIBSEPAXML(document, bankFileName);
			// A JAXBException is rethrown unchecked before success is set, which rolls the whole
			// transaction back.
			try {
				generateAIBSEPAXML.generateXml();
				success = true;
			} catch (JAXBException ex) {
				throw new RuntimeException( "Failed to produce xml file", ex );
			}

		} 
		catch (NoEftControlException nefte) {
			throw new JDataRuntimeException( nefte.getMessage(), nefte );
		}
		catch ( SQLException sqle ) {
			throw new JDataRuntimeException( "SQL", sqle );
		}
		finally {
			DBConnection.commitOrRollback( tran, success );
		}
    		
	}
	
	/**
	 * A null ref tells the overload to take and advance the next file number from eft_control.
	 */
	@Override
	public void processAdHocRemittance() {
		processAdHocRemittance(null);		
	}

	@Override
	public void processAdHocRemittance(String ref) {

		Configuration configuration = Configuration.retrieve();
		refreshPaymentTM();
		String transaction = "processAdHocRemittance";
		DBConnection.startTransaction( transaction );

		boolean success = false;
		try
		{
			int creditCount = 0;
			BigDecimal totalPayment = new BigDecimal(0);
			currentChequeNumber = firstChequeNumber;
        	String eftNumber = "";

			// grab EFT number
			String sql = "select * from eft_control";
			ResultSet rsEft = Helper.executeQuery(sql);
			if (!rsEft.next()) {
				throw new NoEftControlException();
			}
			// With a ref, the file number is that ref zero-padded to six characters, so 7 gives
			// EFT000007, and the eft_control counters are left unchanged.
			if (ref == null) {
				eftNumber = rsEft.getString("next_file_num");
				eftNumber = DCSUtils.leftPadding( eftNumber, "0", 6 );
				Helper.executeUpdate("update eft_control set next_file_num = next_file_num + 1, next_vol_num = next_vol_num + 1 where 1=1");
			} else {
				// Use passed ref
				eftNumber = DCSUtils.leftPadding( ref, "0", 6 );				
			}


			String eftStringNumber = "EFT" + eftNumber;


			// Hardcoded, be careful!

			bankFileName = "C:\\dcs-java\\spooler\\" + eftStringNumber + ".xml";

			SortCodeXMLParser xmlParser = new SortCodeXMLParser("NSC_List.xml");
			IbanBuilder ibanBuilder = new IbanBuilder(xmlParser);

			Document document = new Document();
			document.getCstmrCdtTrfInitn().getGrpHdr().setMsgId(eftStringNumber);
			document.getCstmrCdtTrfInitn().getGrpHdr().setCreDtTm(DateFormatAIBSEPA.getCreDtTmDateFormat(bankFilePaymentDate));
			// Unlike processRemittance, the transaction counts are set up front from the number of
			// payment rows, because every row becomes a credit here.
			document.getCstmrCdtTrfInitn().getGrpHdr().setNbOfTxs(thisPaymentTM.getRowCount());
			document.getCstmrCdtTrfInitn().getGrpHdr().getInitgPty().getId().getOrgId().getOthr().setId(configuration.getValue("AIBSEPAOIN"));
			PmtInf pmtInf = new PmtInf();
			pmtInf.setPmtInfId(company.getNam());
			pmtInf.setPmtMtd("TRF");
			pmtInf.setNbOfTxs(thisPaymentTM.getRowCount());
			pmtInf.setReqdExctnDt(DateFormatAIBSEPA.getReqdExctnDtDateFormat(bankFilePaymentDate));
			pmtInf.getDbtr().setNm(rsEft.getString("bank_user_name"));
			pmtInf.getDbtrAcct().getId().setIban(ibanBuilder.getIban(rsEft.getString("bank_sort_code"), rsEft.getString("bank_ac_num"), CountryCode.IE));
			pmtInf.getDbtrAcct().setCcy("EUR");
			pmtInf.getDbtrAgt().getFinInstnId().setBic(xmlParser.getBICFromSortCode(rsEft.getString("bank_sort_code")));
			document.getCstmrCdtTrfInitn().getPmtInfs().add(pmtInf);

			for (int i=0; i < thisPaymentTM.getRowCount(); i++) {

				ProcessPurchasePayment newPayment = new ProcessPurchasePayment();
				newPayment.initBlankTM();
				BigDecimal currentPayment = (BigDecimal) thisPaymentTM.getValueAt(i, 5);
				// Shadow column 5 holds the ledger entry behind the row. Its serial and type link
				// the new payment to it, and the entry is flagged as processed and saved.
				PurchaseLedger pl = (PurchaseLedger)thisPaymentTM.getShadowValueAt(i, 5);
				newPayment.setPledgerSer(pl.getSer());
				Short typ = new Short(pl.getTyp());
				newPayment.setPledgerTyp(typ.intValue());

				Supplier sup = Supplier.findbyPK(thisPaymentTM.getShadowValueAt(i, 0).toString());

				newPayment.setCurrentSupplier(sup);

				// Mark this payment's ledger entry as processed
				PurchaseLedger purchaseLedger = (PurchaseLedger)thisPaymentTM.getShadowValueAt(i, 5);
				purchaseLedger.setPaymentProcessed((short)1);
				purchaseLedger.saveNoControlUpdate();

				SuppBankExt suppBankExt = SuppBankExt.findByCod(newPayment.getCurrentSupplier().getCod());

				CdtTrfTxInf cdtTrfIxInf = new CdtTrfTxInf();
				cdtTrfIxInf.getPmtId().setEndToEndId(company.getNam());
				cdtTrfIxInf.getAmt().getInstdAmt().setCcy("EUR");
				// Every row is sent as an EFT credit whatever its method, using the absolute value
				// of column 5, so the sign in the table does not affect the amount.
				cdtTrfIxInf.getAmt().getInstdAmt().setValue(currentPayment.abs().setScale(2));
				cdtTrfIxInf.getCdtrAgt().getFinInstnId().setBic(suppBankExt.getSwiftCode());
				cdtTrfIxInf.getCdtr().setNm(newPayment.getCurrentSupplier().getNam());
				cdtTrfIxInf.getCdtrAcct().getId().setIban(suppBankExt.getIban());
				document.getCstmrCdtTrfInitn().getPmtInfs().get(0).getCdtTrfTxInf().add(cdtTrfIxInf);

				totalPayment = totalPayment.add(currentPayment.abs());
				creditCount += 1;

				// No nominal batch posting happens on this path; the new payment is only stored in
				// shadow column 4 of its row.
				thisPaymentTM.setShadowValueAt(newPayment, i, 4);
			}

			BigDecimal totalValue = BigDecimal.valueOf(0,0); 
			totalValue = totalPayment.multiply(BigDecimal.valueOf(100));
			totalValue = totalValue.setScale(0);

			// Mark all bought in tx's as paid
			for (int i = 0; i < thisFilteredTM.getRowCount(); i++) {
				PurchaseLedger pl = (PurchaseLedger)thisFilteredTM.getShadowValueAt(i, 1);
				pl.setPaymentProcessed((short) 1);
				pl.saveNoControlUpdate();
			}
			
			// The control sum is the total of absolute amounts over all rows.
			document.getCstmrCdtTrfInitn().getGrpHdr().setCtrlSum(totalPayment.setScale(2));
			document.getCstmrCdtTrfInitn().getPmtInfs().get(0).setCtrlSum(totalPayment.setScale(2));

			GenerateAIBSEPAXML generateAIBSEPAXML = new GenerateAIBSEPAXML(document, bankFileName);
			try {
				generateAIBSEPAXML.generateXml();
				success = true;
			} catch (JAXBException ex) {
				throw new RuntimeException( "Failed to produce xml file", ex );
			}

		} catch (NoEftControlException nefte) {
			throw new RuntimeException( nefte.getMessage(), nefte );
		} catch ( JDataUserException userExc ) {
			throw new RuntimeException( userExc );
		} catch (SQLException sql) {
			throw new RuntimeException( sql );
		}
		finally {
			DBConnection.commitOrRollback( transaction, success );
		}
	}
}
