/*
 * Turns sales-ledger entries, invoice detail lines and nominal-batch transactions into ExportBean
 * rows, and appends them all to one shared list returned by getData. There are two entry routes.
 * process(Period) loads the reserved account codes and then walks the period's ledger entries and
 * its CA nominal batches. process(ExportSource, Period) runs a SQL join for a single source. The
 * route that is called fills the list. A missing batch or a batch whose amounts do not sum to zero
 * sets the error flag and aborts with ApplicationException. The list is never cleared, so repeated
 * calls on one instance add to the same rows.
 */
package ie.torletec.sage;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.InvoiceDisposalDetail;
import ie.galrirel.accounts.sales.InvoiceHireDetail;
import ie.galrirel.accounts.sales.InvoiceProductDetail;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.Period;
import ie.galrirel.common.Progressable;
import ie.galrirel.common.list.WrappedList;
import ie.torletec.hire.DetailLine;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProcessExportBatches extends Progressable{
    
     private static final  Logger logger = Logger.getLogger(ProcessExportBatches.class);
     
     /**
      * Shared by every process overload and handed out as-is by getData, so rows from all calls
      * accumulate here.
      */
     private WrappedList data = new WrappedList(new ArrayList());
     
     /**
      * Set to true just before each ApplicationException about a missing or unbalanced batch.
      * Nothing resets it.
      */
     private boolean error = false;
     
     /**
      * The SQL used to generate the export.
      */
    public String sql;
    
    /**
    * Internal use, holds reserved account codes for the creditors, debtors and vat.
    */
    protected String debtor = null, creditor = null, vat = null;
    
    public ProcessExportBatches() {
        super();
    }
    
    /**
     * The reserved codes must be loaded before the ledger loop, because process(Sledger) skips
     * nominal lines whose code matches debtor or vat. Ledger entries are exported first, then the
     * CA batches.
     */
    public void process(Period period){
        fireIndeterminate(true);
        
        debtor = ReservedAccount.getReservedAccount("debtors") ;
        creditor = ReservedAccount.getReservedAccount("creditors");
        vat = ReservedAccount.getReservedAccount("vat") ;
        
        List<Sledger> transactions = Sledger.listByPeriod(period);
        
        for(Sledger anSledger:transactions){
            process(anSledger);
        }
        
        // Only batches with source CA in the period are exported line by line as journal rows.
        // Other batches reach the export only through their ledger entries.
        List<NominalBatch> batches = NominalBatch.listBySourcePeriod("CA", period);
        for(NominalBatch aBatch:batches){
            process(aBatch);
        }
        
    }
    
    /**
     * Each nominal transaction becomes one bean. A positive amount gives JD, and a zero or
     * negative amount gives JC; for example, 100 gives JD while -100 and 0 give JC. The account
     * reference is blank, the tax code is 0 and the tax amount is zero.
     */
    public void process(NominalBatch aBatch){
        
        List<NominalTransaction> transactions = NominalBatch.getTransactionList(aBatch.getSource(),aBatch.getSeq());
        for(NominalTransaction transaction:transactions){
            ExportBean bean = new ExportBean();
            
            if(transaction.getAmount().compareTo(BigDecimal.ZERO) > 0){
                bean.setTransactionType("JD");
            }else{
                bean.setTransactionType("JC");
            }
            bean.setNominal(transaction.getCod());
        bean.setAccountReference("");
        
        bean.setDepartment(1);
        
        bean.setTransactionDate(transaction.getDat());
        bean.setTransactionReference(transaction.getRef()); 
        bean.setTransactionDetails(transaction.getDescription());
        bean.setNetAmount(transaction.getAmount());
        bean.setTaxCode(0);
        bean.setTaxAmount(BigDecimal.ZERO);
        bean.setExchangeRate(BigDecimal.ONE);
        bean.setExtraReference("");
        bean.setUsername("");
        bean.setSourceCode(transaction.getSource());
        bean.setBatch(transaction.getBatch());
       // The description is the nominal account's name, or "Unknown" when the nominal code has no
       // record.
       try{
           bean.setDescription(Nominal.getDescription(bean.getNominal()));
       }catch(JDataNotFoundException ex){
           bean.setDescription("Unknown");
        }
        data.add(bean);
        }
        
    }
    /**
     * Invoices and credit notes are expanded into one bean per detail line. Every other ledger
     * type becomes a single bean built from the ledger entry itself.
     */
    public void process(Sledger anSledger){
        //  Skip transactions that have no source or batch
        
        if((anSledger.getSource() == null)||(anSledger.getBatch()==0))
        {
            return;
        }
        
        anSledger.getTyp();
        
        // Each rental, sale and disposal line is passed in turn to the detail-line overload, so
        // output order is all rental lines, then sale lines, then disposal lines.
        if ((anSledger.getTyp() == SalesType.INVOICE.transTypeNumber())||
            (anSledger.getTyp() == SalesType.CREDIT_NOTE.transTypeNumber())) {
            
            // Don't do anything here, just get the Ihead object.
            // And pass the resultant rental, disposal and sales
            // to process which will process ihead lines only
            
            Ihead myIhead = anSledger.getMyIhead();

            List<InvoiceHireDetail> myRentalLines = myIhead.getRentalLines();
            
            for (InvoiceHireDetail aRentalLine : myRentalLines) {
                process(anSledger, myIhead, aRentalLine);
            }
            
            List<InvoiceProductDetail> mySalesLines = myIhead.getSaleLines();
            
            for (InvoiceProductDetail aSaleLine : mySalesLines) {
                process(anSledger, myIhead, aSaleLine);
            }

            List<InvoiceDisposalDetail> myDisposalLines = myIhead.getDisposalLines();
            
            for (InvoiceDisposalDetail aDisposalLine : myDisposalLines) {
                process(anSledger, myIhead, aDisposalLine);
            }
            
        }
        else {
            ExportBean bean = new ExportBean();
            
            // Types 3, 7 and 8 map to SP, and types 11, 13 and 17 map to SA. Any other type below
            // 10 gives SI, and any other type of 10 or more gives SA. For example, type 5 gives SI
            // and type 12 gives SA.
            switch(anSledger.getTyp()){
                case 3:
                    bean.setTransactionType("SP");
                    break;
                case 7:
                    bean.setTransactionType("SP");
                    break;
                case 8:
                    bean.setTransactionType("SP");
                    break;
                case 11:
                    bean.setTransactionType("SA");
                    break;
                case 13:
                    bean.setTransactionType("SA");
                    break;
                case 17:
                    bean.setTransactionType("SA");
                    break;
                default:
                    if(anSledger.getTyp()<10){
                        bean.setTransactionType("SI");
                    } else {
                    bean.setTransactionType("SA");
                    }
                break;
                
            }
            
            // The static customer code is used only when the option is on and a code is present;
            // otherwise the ledger entry's own customer code is used.
            if (SystemConfiguration.useStaticCustomerCode() && SystemConfiguration.getStaticCustomerCode() != null) {
                bean.setAccountReference(SystemConfiguration.getStaticCustomerCode());
            } else {
                bean.setAccountReference(anSledger.getCod());
            }
            
            NominalBatch nominalBatch = null;
            
            // The found batch is not used further. The lookup only confirms the batch exists, and
            // a missing batch aborts the whole run.
            try {
                nominalBatch = NominalBatch.findbyBatch(anSledger.getSource(),anSledger.getBatch());
            }
            catch (JDataNotFoundException ex) {
                error = true;
                throw new ApplicationException("Found transactions without a batch... Please contact support immediately!");
            }
            
            // Types 3, 7, 11, 13 and 17 take the ledger entry's cash nominal. Every other type
            // takes the first nominal line of its batch that is neither the debtors nor the VAT
            // account. If every line matches one of those, the nominal stays null. When
            // process(Period) has not run first, debtor and vat are null, equals returns false,
            // and the very first line is taken.
            switch(anSledger.getTyp()){
                case 3:
                case 13:
                    bean.setNominal(anSledger.getCashNominal());
                    break;
                case 7:
                    bean.setNominal(anSledger.getCashNominal());
                    break;
                case 11:
                    bean.setNominal(anSledger.getCashNominal());
                    break;
                case 17:
                    bean.setNominal(anSledger.getCashNominal());
                    break;
                default:
                    NominalBatch batch = nominalBatch;
                    List<NominalTransaction> transactions = NominalBatch.getTransactionList(anSledger.getSource(),anSledger.getBatch());
                    for(NominalTransaction transaction:transactions){
                        String thisNomCode = transaction.getCod();
                        if(thisNomCode.equals(debtor) || thisNomCode.equals(this.vat)){
                            continue;
                        }
                        bean.setNominal(thisNomCode);
                        break;
                    }
            }
            
            
            bean.setDepartment(1);
            // The date is the ledger entry's period value, not a separate transaction date.
            bean.setTransactionDate(anSledger.getPeriod());
            bean.setTransactionReference(anSledger.getRef());
            bean.setTransactionDetails(anSledger.getDescription());
            bean.setNetAmount(anSledger.getAmount());
            // The tax code becomes 1 only for VAT above zero; for example, 23.00 gives 1 while 0,
            // a negative amount or null give 0. A null VAT is stored as zero by setTaxAmount.
            BigDecimal vat = anSledger.getVat();
            bean.setTaxCode(0);
            if(vat!=null&&vat.compareTo(BigDecimal.ZERO)>0){
                bean.setTaxCode(1);
            }
            bean.setTaxAmount(vat);
            bean.setExchangeRate(BigDecimal.ONE);
            bean.setExtraReference("");
            bean.setUsername("");
            bean.setSourceCode(anSledger.getSource());
            bean.setBatch(anSledger.getBatch());
            try{
           bean.setDescription(Nominal.getDescription(bean.getNominal()));
           }catch(JDataNotFoundException ex){
               bean.setDescription("Unknown");
            }
            
            data.add(bean);
            
        }
        
    }
    
    /**
     * A document type of CR produces an SC row with a multiplier of -1, and anything else produces
     * an SI row with +1. For example, a credit-note line with goods 100 and VAT 23 exports a net
     * of -100 and a tax of -23, and getCredit then reports 100.
     */
    public void process(Sledger anSledger, Ihead aHead, DetailLine aDetail)
        {
            ExportBean bean = new ExportBean();
            
            //CR = Credit, anything else invoice
            BigDecimal multiplier = null;
            
            if (aHead.getDocType().equals("CR")) 
            {
                bean.setTransactionType("SC");
                bean.setTransactionDetails("Sales Credit Note");
                multiplier = BigDecimal.valueOf(-1);
            }
            else
            {
                bean.setTransactionType("SI");
                bean.setTransactionDetails("Sales Invoice");
                multiplier = BigDecimal.valueOf(1);
            }

            if (SystemConfiguration.useStaticCustomerCode() && SystemConfiguration.getStaticCustomerCode() != null) {
                bean.setAccountReference(SystemConfiguration.getStaticCustomerCode());
            } else {
                bean.setAccountReference(anSledger.getCod());
            }

            bean.setNominal(aDetail.getNominal());
            bean.setDepartment(1);
            bean.setTransactionDate(aHead.getPeriod());
            bean.setTransactionReference("" + aHead.getRef());
            bean.setNetAmount(aDetail.getGoods().multiply(multiplier));
            BigDecimal vat = aDetail.getVat().multiply(multiplier);
            
            // The tax code comes from the line's own VAT code. Hire and disposal codes are cast to
            // int. A line of any other DetailLine type leaves the tax code null.
            if (aDetail instanceof InvoiceHireDetail)
            {
                InvoiceHireDetail aLine = (InvoiceHireDetail) aDetail;
                bean.setTaxCode((int)aLine.getVcode());
            }
            if (aDetail instanceof InvoiceProductDetail)
            {
                InvoiceProductDetail aLine = (InvoiceProductDetail) aDetail;
                bean.setTaxCode(aLine.getVcode());
            }
            if (aDetail instanceof InvoiceDisposalDetail)
            {
                InvoiceDisposalDetail aLine = (InvoiceDisposalDetail) aDetail;
                bean.setTaxCode((int)aLine.getVcode());
            }
            
            

            bean.setTaxAmount(vat);
            bean.setExchangeRate(BigDecimal.ONE);
            bean.setExtraReference("");
            bean.setUsername("");
            bean.setSourceCode(anSledger.getSource());
            bean.setBatch(anSledger.getBatch());
            try
            {
               bean.setDescription(Nominal.getDescription(bean.getNominal()));
            }
            catch(JDataNotFoundException ex)
            {
               bean.setDescription("Unknown");
            }

            data.add(bean);
        }
    
     /**
     * Builds the SQL statement
     * @return the SQL used for the export
     */
    private String buildSQL(){
        // Builds a query that joins ledger entries to nominal transactions on source, batch and
        // reference. It has two parameters, the source code and the period, and leaves out rows on
        // the reserved debtor, creditor and VAT codes as well as zero amounts. The text is also
        // stored in the public sql field.
        String debtor = ReservedAccount.getReservedAccount("debtors");
        String creditor = ReservedAccount.getReservedAccount("creditors");
        String vat = ReservedAccount.getReservedAccount("vat");
        
        sql = "select s.cod as account, s.vat as vat "
                + ",s.amount as sales_amount"
                + ",s.os as sales_outstanding"
                + ", s.typ "
                + ",t.batch as batch,t.cod as nominal,t.period as date,t.ref as reference"
                + ",t.amount as amount ,t.description from sledger as s "
                + "join nltrans as t on "
                + "(s.source=t.source and s.batch=t.batch and s.ref=t.ref) "
                + "where t.source=? and s.period=? "
                + " and t.cod not in (  '"+debtor+"',  '"+creditor+"',  '"+vat+"'  )  "
                + " and t.amount <> 0 ";

        // Sorts by the second and third select columns positionally, which are vat and then
        // sales_amount.
        sql +=" order by 2,3 ";
        System.out.println(sql);
        
        return sql;
    }
    
    /**
     * For each row, the first time its batch appears, the batch is checked for existence and for
     * balance before the row is exported. The local list shadows the field, and the finally block
     * copies it into the field, so rows built before an exception are kept.
     */
    public void process(ExportSource source, Period period){
        
        List data = new ArrayList();
        PreparedStatement stat = null;
        ResultSet results = null;
       
        List<String> processed = new ArrayList<String>();
        
        try {
            stat = DBConnection.getConnection().prepareStatement(buildSQL());
            stat.setString(1, source.getCode());
            stat.setDate(2, period.getSQLDate());
            results = stat.executeQuery();
            
            
            
            ExportBean bean = null;
            
            while(results.next()){
                int batch = results.getInt("batch");
                // Concatenating the code and number gives a key such as DP42. The processed list
                // makes each batch's checks run only once, however many rows it contributes.
                String id = source.getCode()+batch;
                
                if(!processed.contains(id)){
                    
                    NominalBatch nominalBatch = null;
                    
                    try{
                        nominalBatch = NominalBatch.findbyBatch(source.getCode(),batch);
                    }catch(JDataNotFoundException ex){
                        error = true;
                        throw new ApplicationException("Found transactions without a batch... Please contact support immediately!");
                    }
                    
                    NominalBatch batch1 = nominalBatch;
                    List<NominalTransaction> transactions = NominalBatch.getTransactionList(source.getCode(),batch);
                    BigDecimal total = BigDecimal.ZERO;
                    
                    fireNoteChange("Confirming batch " + source.getCode() + batch + " is in balance...");
                    
                    // Currency amounts of 100, -77 and -23 total 0 and pass. Amounts of 100 and
                    // -77 total 23, and the run stops with an out-of-balance error.
                    for(NominalTransaction transaction:transactions){
                        total = total.add(transaction.getCurrencyAmount());
                    }
                    if(total.compareTo(BigDecimal.ZERO)!=0){
                        error = true;
                        throw new ApplicationException("Batch "+source.getCode()+batch+" is out of balance!");
                    }
                    
                    processed.add(id);
                    
                }
                
                String transactionType = getTransactionType(results,source);
                bean = new ExportBean();
                
                bean.setTransactionType(transactionType); 
                bean.setAccountReference(results.getString("account"));
                bean.setNominal(results.getString("nominal"));

                bean.setDepartment(1);

                bean.setTransactionDate(results.getDate("date"));
                bean.setTransactionReference(results.getString("reference")); 
                bean.setTransactionDetails(source.getDescription());
                bean.setNetAmount(results.getBigDecimal("amount"));
                
                BigDecimal vat = results.getBigDecimal("vat");
                bean.setTaxCode(0);
                if(vat!=null&&vat.compareTo(BigDecimal.ZERO)>0){
                    bean.setTaxCode(1);
                }
                
                bean.setTaxAmount(vat);
                bean.setExchangeRate(BigDecimal.ONE);
                bean.setExtraReference("");
                bean.setUsername("");
                // Only this route sets the source enum. Here the tax code again becomes 1 only
                // when the row's VAT is above zero.
                bean.setSource(source);
                bean.setBatch(batch);
               try{
           bean.setDescription(Nominal.getDescription(bean.getNominal()));
           }catch(JDataNotFoundException ex){
               bean.setDescription("Unknown");
            }

                data.add(bean);
            }
            
        } catch (SQLException sql) {
            // A database error is rethrown unchecked, and the finally block still merges the rows
            // already built.
            throw new RuntimeException(sql);
        } finally {
            Helper.killResultSetandStatement(results);
            
            this.data.addAll(data);
        }
    }

    public WrappedList getData() {
        return data;
    }

    public boolean isError() {
        return error;
    }
    
    /**
     * A description of "Discount" or "Discount Allowed" gives SD. Otherwise an SR source whose
     * absolute sales amount equals its outstanding amount gives SA, and everything else gets the
     * source's default code. For example, a DP row with amount -50 and outstanding 50 gives SA,
     * while outstanding 20 gives SR.
     */
    private String getTransactionType(ResultSet results, ExportSource source){
        String descr = "";
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal os = BigDecimal.ZERO;
        
        try {
            descr = results.getString("description");
            amount = results.getBigDecimal("sales_amount");
            os = results.getBigDecimal("sales_outstanding");
        } catch (SQLException serr) {
            throw new WrappedException(serr);
        }
        
        if(descr.equals("Discount")||descr.equals("Discount Allowed")) return "SD";
        
        // compareTo ignores scale, so 50.00 and 50 count as equal here.
        if(source.getSageCode().equals("SR")&&(amount.abs().compareTo(os)==0)){
            return "SA";
        }else{
            return source.getSageCode();
        }
    }
    
} //ProcessExportBatches
