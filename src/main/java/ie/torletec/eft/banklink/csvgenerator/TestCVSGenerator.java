/*
 * Builds one sample standard domestic payment, adds that same object to a list twenty times and
 * writes the list through CSVGenerator to a fixed path, so the file gets twenty identical rows.
 */
package ie.torletec.eft.banklink.csvgenerator;

import ie.torletec.eft.banklink.bean.BanklinkBean;
import ie.torletec.eft.banklink.bean.StandardDomesticPaymentBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestCVSGenerator {

  private static List<BanklinkBean> csvRows = new ArrayList<BanklinkBean>();

  public static void main( String[] args ) {
    StandardDomesticPaymentBean bean = new StandardDomesticPaymentBean();
    bean.setDebitAccountIdentifier( "98500031806542" );
    bean.setPaymentAmount( BigDecimal.valueOf( 166.42 ) );
    // The arrival date is the moment main runs.
    bean.setDatePaymentToArrive( new Date() );
    bean.setAccountWithBankIdentifier( "985000" );
    bean.setBeneficiaryAccountNumber( "44298801" );
    bean.setBeneficiaryNameAddress( "MR JOHN SMITH" );
    bean.setBeneficiaryReference( "INVOICE 1234" );

    // The same bean object is added each time, so all twenty entries share one instance and a
    // later change to it would show in every row.
    for( int i = 0; i < 20; i++ ) {
      csvRows.add( bean );
    }

    CSVGenerator generator = new CSVGenerator( "c:\\dcs-java\\standarddomestic.csv", csvRows );
    generator.handleGenerateCSVFile();

  }

}
