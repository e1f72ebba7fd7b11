/*
 * Holds one row of a sales or nominal export, which ProcessExportBatches fills through the
 * setters. A few getters do more than return the stored field. The nominal-code and tax-code
 * getters swap the internal code for an external one through a lookup, and fall back to the stored
 * value when the lookup finds nothing. The amount getters replace null with zero, and credit and
 * debit are both derived from the sign of the net amount.
 */
package ie.torletec.sage;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.nominal.NominalLookup;
import ie.galrirel.accounts.nominal.VatLookup;

import java.math.BigDecimal;
import java.util.Date;

public class ExportBean{
    
    /**
     * Holds a short type code chosen by ProcessExportBatches, such as SI, SC, SA, SP, SD, JD or
     * JC.
     */
    private String transactionType;
    private String accountReference;
    private String nominal;
    private Integer department;
    private Date transactionDate;
    private String transactionReference;
    private String transactionDetails;
    private BigDecimal netAmount;
    private Integer taxCode;
    private BigDecimal taxAmount;
    private BigDecimal exchangeRate;
    private String extraReference;
    private String username;
    /**
     * Only the SQL-driven export path sets this enum. The ledger and nominal-batch paths leave it
     * null and record the raw source string in sourceCode instead.
     */
    private ExportSource source;
    private int batch;
    private String description;
    private String sourceCode;
    
    public ExportBean(){
        
    }
/**
 * Copies each field by reference, so the copy and the original share the same Date object.
 * Changing that Date through one bean also changes the other.
 */
public ExportBean(ExportBean bean){
    this.transactionType = bean.transactionType;
    this.accountReference = bean.accountReference;
    this.nominal = bean.nominal;
    this.department = bean.department;
    this.transactionDate = bean.transactionDate;
    this.transactionReference = bean.transactionReference;
    this.transactionDetails = bean.transactionDetails;
    this.netAmount = bean.netAmount;
    this.taxCode = bean.taxCode;
    this.taxAmount = bean.taxAmount;
    this.exchangeRate = bean.exchangeRate;
    this.extraReference = bean.extraReference;
    this.username = bean.username;
    this.source = bean.source;
    this.batch = bean.batch;
    this.description = bean.description;
    this.sourceCode = bean.sourceCode;
}
    
    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getAccountReference() {
        return accountReference;
    }

    public void setAccountReference(String accountReference) {
        this.accountReference = accountReference;
    }

    public String getNominal() {
        return nominal;
    }
    
    /**
     * getNominal returns the stored internal code, while this method returns the looked-up
     * external code. Only JDataNotFoundException is caught, so any other failure from the lookup
     * reaches the caller.
     */
    public String getExtNominal()
    {
        // Get EXT nom code instead of internal.
        // if the nominal is not found, give them the basic value
        String extNominal = null;
        try
        {
            NominalLookup aNominalLookup = NominalLookup.findbyNominalCode(nominal);
            extNominal = aNominalLookup.getExternalCode();
        }
        catch (JDataNotFoundException notFound)
        {
            extNominal = nominal;
        }
        return extNominal;
    }

    public void setNominal(String nominal) {
        this.nominal = nominal;
    }

    public Integer getDepartment() {
        return department;
    }

    public void setDepartment(Integer department) {
        this.department = department;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    public String getTransactionDetails() {
        return transactionDetails;
    }

    public void setTransactionDetails(String transactionDetails) {
        this.transactionDetails = transactionDetails;
    }

    /**
     * Writes zero back into the field the first time it finds null, so later reads, including
     * getCredit and getDebit, never see a null net amount.
     */
    public BigDecimal getNetAmount() {
        if(netAmount ==null){
            this.netAmount = BigDecimal.valueOf(0);
        }
        return netAmount;
    }

    public void setNetAmount(BigDecimal netAmount) {
        this.netAmount = netAmount;
    }

   /**
    * The value returned is the looked-up external code, not the stored one. Passing it back to
    * setTaxCode would store the external code, and the next lookup would treat it as an internal
    * code.
    */
   public Integer getTaxCode() {
       
       //   Return EXT VAT code instead of internal
       // if the VAT code is not found, give them the basic value
       Integer extVCode = null;
       VatLookup aVatLookup = null;
       
       try
       {
           aVatLookup = VatLookup.findbyVcode(taxCode);
           extVCode = aVatLookup.getExternalCode();
       }
       catch (JDataNotFoundException notFound)
       {
            extVCode = taxCode;
       }
        return extVCode;
    }

    public void setTaxCode(Integer taxCode) {
        this.taxCode = taxCode;
    }

    public BigDecimal getTaxAmount() {
        if(taxAmount==null){
            taxAmount = BigDecimal.ZERO;
        }
        return taxAmount;
    }

    /**
     * The setter also turns null into zero, so the field is null only on a bean whose tax amount
     * was never set.
     */
    public void setTaxAmount(BigDecimal taxAmount) {
        if(taxAmount==null){
            taxAmount = BigDecimal.ZERO;
        }
        this.taxAmount = taxAmount;
    }

    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getExtraReference() {
        return extraReference;
    }

    public void setExtraReference(String extraReference) {
        this.extraReference = extraReference;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ExportSource getSource() {
        return source;
    }

    public void setSource(ExportSource source) {
        this.source = source;
    } 
    
    public String getSourceCode(){
        return sourceCode;
    }
    
    
    public void setSourceCode(String code){
        sourceCode = code;
    }
    
    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }
    
    /**
     * A negative net amount becomes a positive credit and anything else gives null. For example,
     * -25.00 gives 25.00, while 0 and 40 both give null.
     */
    public BigDecimal getCredit() {
        BigDecimal amount = getNetAmount();
        
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            return amount.abs();
        }
        
        return null;
    }
    
    public void setCredit(BigDecimal credit) {
        
    }
    
    public void setDebit(BigDecimal debit) {
        
    }
    
    /**
     * Mirror of getCredit: 40 gives 40, while -25 and 0 give null. A zero net amount therefore has
     * neither a credit nor a debit.
     */
    public BigDecimal getDebit() {
        BigDecimal amount = getNetAmount();
        
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            return amount;
        }
        
        return null;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
} //ExportBean
