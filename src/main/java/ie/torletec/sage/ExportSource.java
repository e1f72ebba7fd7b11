/*
 * Lists the origins an export row can come from. Each constant carries a code identical to its
 * name, a readable description, and the transaction type that ProcessExportBatches uses by default
 * for rows from that source.
 */
package ie.torletec.sage;

/**
 * This enum represents all the export sources we have
 */
public enum ExportSource{
    
    MI("MI", "Manual invoices" , "SI"),
    MC("MC", "Manual credit notes", "SC"),
    AI("AI", "Automatic invoices (Continuing hire calculation)" , "SI"),
    CI("CI", "Counter invoices" , "SI"),
    DP("DP", "Debtors payments" , "SR"),
    CA("CA", "Cash transactions" , "SI"),
    BD("BD", "Bad debts written off" , "SC"),
    BR("BR", "Bad debts recovered" , "SR"),
    JE("JE", "Journal entries (sales ledger only)" , "XX"),
    RC("RC", "Returned cheques" , "SI"),
    SC("SC", "Smart card transactions" , "SR");
    
    private String code;
    private String description;
    /**
     * This is the default transaction type for the source; for example, DP rows default to SR. JE
     * carries XX.
     */
    private String sageCode;
    
    ExportSource(String code,String description,String sageCode){
        this.code = code;
       this.description = description;
       this.sageCode = sageCode;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getSageCode() {
        return sageCode;
    }
    
    
}
