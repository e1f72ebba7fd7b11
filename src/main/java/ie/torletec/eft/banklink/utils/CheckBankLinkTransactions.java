/*
 * Finds payments whose money would leave the payer's account today or earlier and moves their
 * arrival date forward. Each row's arrival date is parsed as ddMMyyyy text; when payer and payee
 * are judged to be at different banks, the transfer day is taken as one day before arrival. That
 * judgement compares bank names looked up by sort code in an XML list, falling back to comparing
 * leading digits when either name is missing. Rows are cast to StandardDomesticPaymentBean
 * throughout, so any other BanklinkBean type fails with ClassCastException.
 */
package ie.torletec.eft.banklink.utils;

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
   * Today's date, fixed when the object is built and used for every same-day comparison.
   */
  private Day currentDate;

  private List<BanklinkBean> csvRows = new ArrayList<BanklinkBean>();
  private SimpleDateFormat dateFormat = new SimpleDateFormat( "ddMMyyyy" );
  private SortCodeXMLParser xmlParser;

  public CheckBankLinkTransactions( List<BanklinkBean> csvRows ) {
    this.csvRows = csvRows;
    init();
  }

  private void init() {
    currentDate = new Day( new Date() );
    xmlParser = new SortCodeXMLParser( "NSC_List_ROI.xml" );
  }

  /**
   * Stops at the first qualifying row; an empty list gives false.
   */
  public boolean isSameDayTransactionsExist() {

    for( BanklinkBean bean : csvRows ) {
      if( isSameDayTransaction( bean ) ) {
        return true;
      }
    }
    return false;
  }

  public void adjustSameDayTransactions() {

    for( BanklinkBean bean : csvRows ) {
      if( isSameDayTransaction( bean ) ) {
        adjustTransactionDateToAvoidSameDayCharge( bean );
      }
    }
  }

  /**
   * Example: for a same-bank row this sets arrival to tomorrow; for a cross-bank row, to the day
   * after, so its transfer day becomes tomorrow and it no longer counts as same-day.
   */
  private void adjustTransactionDateToAvoidSameDayCharge( BanklinkBean bean ) {
    Day dateToAdjustTo = new Day( new Date() );
    dateToAdjustTo = dateToAdjustTo.addDays( 1 );

    if( isItATransferToDifferentBank( bean ) ) {
      dateToAdjustTo = dateToAdjustTo.addDays( 1 );
    }

    ( (StandardDomesticPaymentBean) bean ).setDatePaymentToArrive( dateToAdjustTo.getDate() );
  }

  private boolean isSameDayTransaction( BanklinkBean bean ) {
    Day actualDayOfTransfer = getActualTransferDate( bean );

    // Any transfer day not strictly after today, including past days, counts as same-day.
    if( currentDate.isBefore( actualDayOfTransfer ) ) {
      return false;
    }
    else {
      return true;
    }
  }

  private Day getActualTransferDate( BanklinkBean bean ) {
    Day dateOfTransfer = getDateFromBanklinkBean( bean );
    if( isItATransferToDifferentBank( bean ) ) {
      // transfers to a different bank are taken to arrive a day later, so the transfer happens the day before
      dateOfTransfer = dateOfTransfer.addDays( -1 );
    }
    return dateOfTransfer;
  }

  private Day getDateFromBanklinkBean( BanklinkBean bean ) {
    // The arrival date is read back as text and must be in ddMMyyyy form for the parse below.
    String dateOfTransferString = ( (StandardDomesticPaymentBean) bean ).getDatePaymentToArrive();
    Date dateOfTransfer = getDateFromString( dateOfTransferString );

    return new Day( dateOfTransfer );
  }

  private Date getDateFromString( String dateOfTransferString ) {
    try {
      // SimpleDateFormat parses leniently by default, so an out-of-range value such as day 32
      // rolls into the next month instead of failing.
      return dateFormat.parse( dateOfTransferString );
    }
    catch( ParseException ex ) {
      throw new RuntimeException( "Failed to parse date from banklink bean ( " + dateOfTransferString + ") ", ex );
    }
  }

  private boolean isItATransferToDifferentBank( BanklinkBean bean ) {
    StandardDomesticPaymentBean standardDomesticPaymentBean = (StandardDomesticPaymentBean) bean;

    return checkSortCodesUsingXMLFile( standardDomesticPaymentBean );
  }

  private boolean checkSortCodesUsingXMLFile( StandardDomesticPaymentBean bean ) {

    String payersBank = xmlParser.getBankNameFromSortCode( getDebitAccountSortCode( bean ) );
    String payeesBank = xmlParser.getBankNameFromSortCode( bean.getAccountWithBankIdentifier() );

    // With no bank name found for either code, falls back to comparing leading digits.
    if( ( payeesBank == null ) || ( payeesBank.isEmpty() ) || ( payersBank == null ) || ( payersBank.isEmpty() ) ) {
      return checkSortCodesUsingSimpleMethod( bean );
    }
    else {
      // Bank names are compared as exact strings.
      return !payersBank.equals( payeesBank );
    }
  }

  private String getDebitAccountSortCode( StandardDomesticPaymentBean bean ) {
    String sortCode = bean.getDebitAccountIdentifier();
    // The first six characters of the debit account identifier are taken as the payer's sort code,
    // e.g. "98500031806542" gives "985000"; a shorter identifier makes substring throw.
    return sortCode.substring( 0, 6 );
  }

  private boolean checkSortCodesUsingSimpleMethod( StandardDomesticPaymentBean bean ) {

    // Example: payee code "985000" gives "98", so a debit identifier starting with "98" counts as
    // the same bank and anything else as different.
    String firstTwoDigitsOfSuppliersSortCode = bean.getAccountWithBankIdentifier().substring( 0, 2 );
    if( bean.getDebitAccountIdentifier().startsWith( firstTwoDigitsOfSuppliersSortCode ) ) {
      return false;
    }

    return true;
  }

}
