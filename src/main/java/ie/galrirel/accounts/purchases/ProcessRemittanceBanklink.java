/*
 * Turns the rows of a payments table into purchase-ledger payments and a Banklink CSV bank file,
 * all inside a named database transaction. Both processing methods call refreshPaymentTM and read
 * the eft_control row for the file number and the company's debit account. They then walk
 * thisPaymentTM row by row, adding a StandardDomesticPaymentBean to csvRows for each EFT row
 * (every row on the ad hoc path). processRemittance also builds a ProcessPurchasePayment per row,
 * allocated against the matching non-excluded rows of thisFilteredTM, and saves them as one batch.
 * processAdHocRemittance instead marks the ledger entries as processed, and a success flag set
 * after the file is written is handed to commitOrRollback in the finally block.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.ConvertToHome;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSUtils;
import ie.torletec.eft.banklink.ProduceBankLinkCSVFile;
import ie.torletec.eft.banklink.bean.BanklinkBean;
import ie.torletec.eft.banklink.bean.StandardDomesticPaymentBean;
import ie.torletec.eft.banklink.csvgenerator.CSVGenerator;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ProcessRemittanceBanklink extends ProcessRemittance implements ProcessRemittanceInterface
{
	/**
	 * Collects the bank-file rows for one run; each processing method replaces it with a fresh
	 * list before its loop, so rows from an earlier run are not written again.
	 */
	private List<BanklinkBean> csvRows = new ArrayList<BanklinkBean>();
	
	@Override
	public void processRemittance()
	{
		//copy the main TM to a temp TM
		refreshPaymentTM();

		String tran = "processRemittance";
		// The transaction is opened before the eft_control read and update, and it is closed only
		// by commitOrRollback in the finally block below.
		DBConnection.startTransaction(tran);
		boolean success = false;
		
		try
		{
			int creditCount = 0;
			BigDecimal totalPayment = new BigDecimal(0);
			
			//get the next file number from the database
			currentChequeNumber = firstChequeNumber;
			String eftNumber;
			String sql = "select * from eft_control";
			ResultSet rsEft = Helper.executeQuery(sql);
			// Only the first eft_control row is read; an empty table raises NoEftControlException,
			// which is rethrown below as a JDataRuntimeException.
			if (rsEft.next() == true)
			{
				eftNumber = rsEft.getString("next_file_num");
				eftNumber = DCSUtils.leftPadding(eftNumber,"0",6);
				
				// Advances both counters on every eft_control row, inside the open transaction,
				// before any payment is built.
				Helper.executeUpdate("update eft_control set next_file_num = next_file_num + 1, next_vol_num = next_vol_num + 1 where 1=1");
			}
			else
			{
				throw new NoEftControlException();
			}
			
			//build the EFT reference
			String eftStringNumber = "EFT" + eftNumber;
			
			//build the batch
			ProcessPurchasePaymentBatch newBatch = new ProcessPurchasePaymentBatch();	
	
			// If the padded number is 000042, the file becomes C:\dcs-java\spooler\EFT000042.txt.
			bankFileName = "C:\\dcs-java\\spooler\\" + eftStringNumber + ".txt";
			csvRows = new ArrayList();
			
			//create an array list of properties ready for the bank file
			
			// loop through the temp payments table model
			// shadow column 0 is the supplier number
			// shadow column 1 is the payment method
			// column 5 is the amount, its shadow the purchase ledger transaction
			// shadow column 4 receives the processed payment
			for (int i = 0; i < thisPaymentTM.getRowCount(); i++)
			{
				ProcessPurchasePayment newPayment = new ProcessPurchasePayment();
				newPayment.initBlankTM();
				
				System.out.println(thisPaymentTM.getShadowValueAt(i,0).toString());
				Supplier sup = Supplier.findbyPK(thisPaymentTM.getShadowValueAt(i,0).toString());
				newPayment.setCurrentSupplier(sup);
	
				//allocate this transaction and set the amount				
				List txlist = new Vector();
				// Gathers the ledger entries this payment may be allocated against: rows whose
				// column 9 flag is true are skipped, and the rest are kept when their supplier
				// matches sup.getCod() ignoring case. A null in column 9 would throw
				// NullPointerException on unboxing.
				for (int k = 0;k < thisFilteredTM.getRowCount();k++)
				{
					Boolean excluded = (Boolean)thisFilteredTM.getValueAt(k,9);
					if (excluded.booleanValue() == false)
					{
						PurchaseLedger thisFilteredLedger = (PurchaseLedger)thisFilteredTM.getShadowValueAt(k,1);
						if (thisFilteredLedger.getSupplier().equalsIgnoreCase(sup.getCod()))
						{
							txlist.add(thisFilteredLedger);
						}
					}
				}
				
				newPayment.setTransactionTM(newPayment.buildAllocationTM(txlist));
	
				// set the payment
				newPayment.setCurrentPayment(((BigDecimal)thisPaymentTM.getValueAt(i,5)).negate());
				
				BigDecimal payment = newPayment.getCurrentPayment();
				// The payment is converted from the supplier's currency to home currency at the
				// system operating date, not at today's date.
				BigDecimal converted = new ConvertToHome(payment,sup.getCurrency(),SystemInfo.getOperatingDate()).getConverted();
				newPayment.setCurrentPaymentConvertedHomeCurrency(converted);
				// set the date
				newPayment.setCurrentPaymentDate(new Date());
				
				// build the bankfile
				if (thisPaymentTM.getShadowValueAt(i,1).toString().equals("E") == true)
				{
					newPayment.setRef(eftStringNumber);
					newPayment.setPaymentType("EFT");
					PurchaseLedger purchaseLedger = (PurchaseLedger) thisPaymentTM.getShadowValueAt(i,5);
					
					//build the bean 
					StandardDomesticPaymentBean bean = new StandardDomesticPaymentBean();
					// Reads the eft_control cursor positioned by the earlier next() call, joining
					// sort code and account number into one debit identifier.
					bean.setDebitAccountIdentifier(rsEft.getString("bank_sort_code") + rsEft.getString("bank_ac_num"));
					bean.setPaymentAmount(newPayment.getCurrentPayment());
					bean.setAccountWithBankIdentifier(newPayment.getCurrentSupplier().getTerms().getBankSortingCode());
					bean.setBeneficiaryAccountNumber(newPayment.getCurrentSupplier().getTerms().getBankAcNum());
					bean.setBeneficiaryNameAddress(newPayment.getCurrentSupplier().getNam());	
					// The arrival date comes from the ledger entry in shadow column 5 of the
					// payment row, not from the payment date set above.
					bean.setDatePaymentToArrive(purchaseLedger.getDat());
					bean.setBeneficiaryReference(newPayment.getRef());
					
					csvRows.add(bean);
					
					totalPayment = totalPayment.add(newPayment.getCurrentPayment());
					creditCount++;
					
				}
				else
				{
					// Cheque rows take consecutive numbers from firstChequeNumber; with 1001 as
					// the first, two cheque rows get 1001 and 1002, and EFT rows consume none.
					newPayment.setRef(new Integer(currentChequeNumber).toString());
					newPayment.setPaymentType("CHEQUE");
					currentChequeNumber++;
				}
									
				newPayment.setYourRef("");
				newPayment.setPaymentMethod((short)1);

				/*
				 * set the allocated value on each transaction 
				 */
				for (int j = 0; j < newPayment.getTransactionTM().getRowCount();j++)
				{
					// For each allocation row, finds the non-excluded filtered row with the same
					// serial and copies its column 8 amount as a positive value, e.g. -80.00
					// becomes 80.00. If several rows match, the last one wins.
					PurchaseLedger newPaymentLedger = (PurchaseLedger)newPayment.getTransactionTM().getShadowValueAt(j,0);
					for (int k = 0;k < thisFilteredTM.getRowCount();k++)
					{
						Boolean excluded = (Boolean)thisFilteredTM.getValueAt(k,9);
						if (excluded.booleanValue() == false)
						{
							PurchaseLedger thisFilteredLedger = (PurchaseLedger)thisFilteredTM.getShadowValueAt(k,1);
							if (thisFilteredLedger.getSer() == newPaymentLedger.getSer())
							{
								BigDecimal allocated = (BigDecimal)thisFilteredTM.getValueAt(k,8);
								
								newPayment.getTransactionTM().setValueAt(allocated.abs(),j,PurchaseAccountTableManager.ALLOCATED_COLUMN);
							}
						}
					}
				}
	
				/*
				 * add the payment record to the new batch
				 */
				newBatch.addProcessPurchasePayment(newPayment);
				
				thisPaymentTM.setShadowValueAt(newPayment,i,4);
			}
			
			/*
			 * save the new batch
			 */
			newBatch.completeBatch();
			
			
			/*
			 * completed the update to system database 
			 * now update the bankfile
			 */
			ProduceBankLinkCSVFile productCSVFile = new ProduceBankLinkCSVFile(bankFileName,csvRows);
			// The file is written only after completeBatch returns; an exception here leaves
			// success false.
			productCSVFile.generateCSVFile();
	
			//the transaction completed ok
			success = true;
		}
		catch (NoEftControlException nefte)
		{
			throw new JDataRuntimeException(nefte.getMessage(), nefte);
		}
		catch (SQLException sqle)
		{
			throw new JDataRuntimeException("SQL",sqle);
		}
		finally
		{
			// Runs on every exit path, including the rethrows above, so the transaction is closed
			// with the flag showing whether all steps finished.
			DBConnection.commitOrRollback(tran, success);
		}

}

	@Override
	public void processAdHocRemittance() 
	{
		// Passing null makes the overload take the next number from eft_control and advance the
		// counter.
		processAdHocRemittance(null);
	}
	
	@Override
	public void processAdHocRemittance(String ref) 
	{
		
		//copy the main TM to a temp TM
		refreshPaymentTM();

		String tran = "processAdHocRemittance";
		DBConnection.startTransaction(tran);
		boolean success = false;
		
		try
		{
			int creditCount = 0;
			BigDecimal totalPayment = new BigDecimal(0);
			
			//get the next file number from the database
			currentChequeNumber = firstChequeNumber;
			String eftNumber;
			String sql = "select * from eft_control";
			ResultSet rsEft = Helper.executeQuery(sql);
			if (rsEft.next() == true)
			{
				// With no ref, the counter row supplies the number and is incremented; a supplied
				// ref is padded and used as is, leaving eft_control unchanged.
				if(ref == null)
				{
					eftNumber = rsEft.getString("next_file_num");
					eftNumber = DCSUtils.leftPadding(eftNumber,"0",6);
					
					Helper.executeUpdate("update eft_control set next_file_num = next_file_num + 1, next_vol_num = next_vol_num + 1 where 1=1");
				}
				else
				{
					eftNumber = DCSUtils.leftPadding(ref,"0",6);
				}
			}
			else
			{
				throw new NoEftControlException();
			}
			
			//build the EFT reference
			String eftStringNumber = "EFT" + eftNumber;
	
			bankFileName = "C:\\dcs-java\\spooler\\" + eftStringNumber + ".txt";
			csvRows = new ArrayList();
			
			for (int i = 0; i < thisPaymentTM.getRowCount(); i++)
			{
				ProcessPurchasePayment newPayment = new ProcessPurchasePayment();
				newPayment.initBlankTM();
	
				// set the payment
				BigDecimal currentPayment = (BigDecimal)thisPaymentTM.getValueAt(i,5);
				
				// set the ledger entry the payment applies to
				PurchaseLedger pl = (PurchaseLedger) thisPaymentTM.getShadowValueAt(i,5);
				// Records which ledger entry, by serial and type, this payment settles.
				newPayment.setPledgerSer(pl.getSer());
				Short typ = new Short(pl.getTyp());
				newPayment.setPledgerTyp(typ.intValue());
				
				Supplier sup = Supplier.findbyPK(thisPaymentTM.getShadowValueAt(i,0).toString());
				newPayment.setCurrentSupplier(sup);
	
				/*
				 * set the processed flag to processed 
				 */

				PurchaseLedger purchaseLedger =	(PurchaseLedger) thisPaymentTM.getShadowValueAt(i,5);
				// Each paid entry is flagged and saved as the loop goes, so a failure on a later
				// row reaches commitOrRollback with success still false.
				purchaseLedger.setPaymentProcessed((short)1);
				purchaseLedger.saveNoControlUpdate();
				/*
				 * build the bankfile
				 */
				StandardDomesticPaymentBean bean = new StandardDomesticPaymentBean();
				bean.setDebitAccountIdentifier(rsEft.getString("bank_sort_code") + rsEft.getString("bank_ac_num"));
				// The bank-file amount is made positive with abs, whereas totalPayment below adds
				// the raw signed value.
				bean.setPaymentAmount(currentPayment.abs());
				bean.setAccountWithBankIdentifier(newPayment.getCurrentSupplier().getTerms().getBankSortingCode());
				bean.setBeneficiaryAccountNumber(newPayment.getCurrentSupplier().getTerms().getBankAcNum());
				bean.setBeneficiaryNameAddress(newPayment.getCurrentSupplier().getNam());	
				bean.setDatePaymentToArrive(purchaseLedger.getDat());
				// The beneficiary sees the ledger entry's own reference rather than the EFT file
				// reference.
				bean.setBeneficiaryReference(purchaseLedger.getRef());
				
				csvRows.add(bean);
				
				totalPayment = totalPayment.add(currentPayment);
				
				creditCount++;
	
				thisPaymentTM.setShadowValueAt(newPayment,i,4);
			}
			
			BigDecimal totalValue = BigDecimal.valueOf(0,0);
			// Converts the total to whole cents, e.g. 150.25 becomes 15025; a total with a
			// fraction of a cent left after multiplying makes setScale(0) throw
			// ArithmeticException.
			totalValue = totalPayment.multiply(BigDecimal.valueOf(100));
			totalValue = totalValue.setScale(0);
			
			/*
			 * set the processed flag to processed 
			 */
			for (int i = 0; i < thisFilteredTM.getRowCount();i++)
			{
				// Every filtered row is flagged here, with no column 9 excluded check as used in
				// processRemittance.
				PurchaseLedger pl =	(PurchaseLedger) thisFilteredTM.getShadowValueAt(i,1);
				pl.setPaymentProcessed((short)1);
				pl.saveNoControlUpdate();
			}
			
			/*
			 * completed the update to system database 
			 * now update the bankfile
			 */
			CSVGenerator generator = new CSVGenerator(bankFileName, csvRows);     
			// This path writes the file through CSVGenerator rather than ProduceBankLinkCSVFile.
			generator.handleGenerateCSVFile();
	
			
			//the transaction completed ok
			success = true;
		}
		catch (NoEftControlException nefte)
		{
			// Failures on this path are wrapped in a plain RuntimeException, not
			// JDataRuntimeException.
			throw new RuntimeException(nefte.getMessage(), nefte);
		}
		catch (JDataUserException jdue)
		{
			throw new RuntimeException(jdue);
		}	
		catch (SQLException sql)
		{
			throw new RuntimeException(sql);
		}		
		finally
		{
			DBConnection.commitOrRollback(tran, success);
		}
	}

}
