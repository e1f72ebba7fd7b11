package ie.torletec.eft.banklink.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Standard domestic payment, wrapping a BanklinkCSVBean and translating the
 * mandatory fields to its properties.
 */
public class StandardDomesticPaymentBean implements BanklinkBean {


    private BanklinkCSVBean bean;

    /**
     * Constructor
     */
    public StandardDomesticPaymentBean() {
        // Every instance starts with a fresh inner bean whose transaction type is already set.
        initialize();
    }

    /**
     * Initialize
     */
    private void initialize() {
        bean = new BanklinkCSVBean();
        // Goes through the validated setter, so the constant must stay within 2 characters.
        bean.setT001(STANDARD_DOMESTIC_PAYMENT);
    }

    /**
     * Debit Account Identifier
     *
     * @return Debit Account Identifier
     */
    public String getDebitAccountIdentifier() {
        return bean.getT010();
    }

    /**
     * Debit Account Identifier
     *
     * @param debitAccount Debit Account Identifier
     */
    public void setDebitAccountIdentifier(String debitAccount) {
        bean.setT010(debitAccount);
    }

    /**
     * Payment Amount
     *
     * @param amount Payment Amount
     */
    public void setPaymentAmount(BigDecimal amount) {
        // Amount text keeps the caller's scale; pass two decimal places to get values like 10.00.
        bean.setT014(amount);
    }


    /**
     * Date Payment To Arrive
     *
     * @return Date Payment To Arrive
     */
    public String getDatePaymentToArrive() {
        return bean.getT016();
    }

    /**
     * Date Payment To Arrive
     *
     * @param date Date Payment To Arrive
     */
    public void setDatePaymentToArrive(Date date) {
        bean.setT016(date);
    }

    /**
     * Account With Bank Identifier
     *
     * @return Account With Bank Identifier
     */
    public String getAccountWithBankIdentifier(){
        return bean.getT022();
    }

    /**
     * Account With Bank Identifier
     *
     * @param sortcode Account With Bank Identifier
     */
    public void setAccountWithBankIdentifier(String sortcode) {
        // The sort code is written to T022 and checked by its length rule.
        bean.setT022(sortcode);
    }

    /**
     * Benif Account Num
     *
     * @param accountNumber Benif Account Num
     */
    public void setBeneficiaryAccountNumber(String accountNumber) {
        bean.setT028(accountNumber);
    }

    /**
     * Benif Name Address.
     *
     * @param nameAddress Benif Name Address.
     */
    public void setBeneficiaryNameAddress(String nameAddress) {
        // Upper-cased before validation, so a null name throws NullPointerException here rather
        // than in the validator.
        bean.setT030(nameAddress.toUpperCase());
    }

    /**
     * Benefiicary Reference.
     *
     * @param reference Benefiicary Reference
     */
    public void setBeneficiaryReference(String reference) {
        // Upper-cased like the name; a null reference throws NullPointerException.
        bean.setT034(reference.toUpperCase());
    }

    @Override
    public BanklinkCSVBean getBanklinkCSVBean() {
        // Returns the live inner bean, so changes made through it show up in this payment.
        return bean;
    }
}
