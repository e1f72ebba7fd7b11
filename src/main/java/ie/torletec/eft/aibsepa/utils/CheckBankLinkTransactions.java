/*
 * Flags payments whose effective transfer date is not after today and pushes their arrival date
 * forward. The effective date is the arrival date, or one day earlier when payer and payee are at
 * different banks. Banks are compared by looking up both sort codes in NSC_List.xml, with a
 * two-digit prefix check as fallback. Every row must be a StandardDomesticPaymentBean, because
 * each check casts to it.
 */
package ie.torletec.eft.aibsepa.utils;

import ie.torletec.eft.banklink.bean.BanklinkBean;
import ie.torletec.eft.banklink.bean.StandardDomesticPaymentBean;
import ie.torletec.hire.calc.Day;
import ie.torletec.xmlparser.SortCodeXMLParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckBankLinkTransactions {

	/**
	 * This is fixed when the object is built, and the same-day test compares against it rather
	 * than the clock at call time.
	 */
	private Day currentDate;
	
	private List<BanklinkBean> csvRows = new ArrayList<BanklinkBean>();
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
	
	private SortCodeXMLParser xmlParser;
	
	public CheckBankLinkTransactions(List<BanklinkBean> csvRows) {
		this.csvRows = csvRows;
		init();
	}
	
	private void init() {
		currentDate = new Day(new Date());
		xmlParser = new SortCodeXMLParser("NSC_List.xml");
	}
	
	public boolean isSameDayTransactionsExist() {
		for (BanklinkBean bean : csvRows) {
			if(isSameDayTransaction(bean)) {
				return true;
			}
		}
		return false;
	}
	
	public void adjustSameDayTransactions() {
		for (BanklinkBean bean : csvRows) {
			if(isSameDayTransaction(bean)) {
				adjustTransactionDateToAvoidSameDayCharge(bean);
			}
		}
	}
	
	private void adjustTransactionDateToAvoidSameDayCharge(BanklinkBean bean) {
		// This reads the clock again instead of using currentDate. Today plus one, or plus two
		// across banks, puts the effective date at tomorrow, so the row no longer counts as
		// same-day.
		Day dateToAdjustTo = new Day(new Date());
		dateToAdjustTo = dateToAdjustTo.addDays(1);
		if(isItATransferToDifferentBank(bean)) {
			dateToAdjustTo = dateToAdjustTo.addDays(1);
		}
		((StandardDomesticPaymentBean) bean).setDatePaymentToArrive(dateToAdjustTo.getDate());
	}

	private boolean isSameDayTransaction(BanklinkBean bean) {
		Day actualDayOfTransfer = getActualTransferDate(bean);
		// Example: an arrival on the 10th between different banks gives an effective date of the
		// 9th, so a run on the 9th or later returns true.
		if(currentDate.isBefore(actualDayOfTransfer)) {
			return false;
		}
		return true;
	}
	
	private Day getActualTransferDate(BanklinkBean bean) {
		Day dateOfTransfer = getDateFromBanklinkBean(bean);
		if(isItATransferToDifferentBank(bean)) {
			dateOfTransfer = dateOfTransfer.addDays(-1);
		}
		return dateOfTransfer;
	}

	private Day getDateFromBanklinkBean(BanklinkBean bean) {
		String dateOfTransferString = ((StandardDomesticPaymentBean) bean).getDatePaymentToArrive();
		return new Day(getDateFromString(dateOfTransferString));
	}

	private Date getDateFromString(String dateOfTransferString) {
		try {
			// The pattern is a two-digit day, a two-digit month and a four-digit year.
			// SimpleDateFormat is lenient by default, and a string it still cannot read becomes a
			// RuntimeException that quotes it.
			return dateFormat.parse(dateOfTransferString);
		} catch (ParseException ex) {
			throw new RuntimeException("Failed to parse date from banklink bean ( "+dateOfTransferString+") ",ex);
		}
	}

	private boolean isItATransferToDifferentBank(BanklinkBean bean) {
		return checkSortCodesUsingXMLFile((StandardDomesticPaymentBean) bean);
	}

	private boolean checkSortCodesUsingXMLFile(StandardDomesticPaymentBean bean) {
		String payersBank = xmlParser.getBankNameFromSortCode(getDebitAccountSortCode(bean));
		String payeesBank = xmlParser.getBankNameFromSortCode(bean.getAccountWithBankIdentifier());
		// Falls back to a prefix comparison when either sort code is not in the list.
		if ((payeesBank == null) || (payeesBank.isEmpty()) || (payersBank == null) || (payersBank.isEmpty())) {
			return checkSortCodesUsingSimpleMethod(bean);
		} else {
			return !payersBank.equals(payeesBank);
		}
	}
	
	private String getDebitAccountSortCode(StandardDomesticPaymentBean bean) {
		String sortCode = bean.getDebitAccountIdentifier();
		// The debit identifier must be at least six characters long.
		return sortCode.substring(0, 6);
	}
	
	private boolean checkSortCodesUsingSimpleMethod(StandardDomesticPaymentBean bean) {
		// Example: a payee code of 901234 and a debit identifier starting with 90 count as the
		// same bank.
		String firstTwoDigitsOfSuppliersSortCode = bean.getAccountWithBankIdentifier().substring(0,2);
		if(bean.getDebitAccountIdentifier().startsWith(firstTwoDigitsOfSuppliersSortCode)) {
			return false; // same bank
		}
		return true;
	}
	
}
