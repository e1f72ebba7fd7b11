/*
 * Builds a customer report in one of two modes, chosen by the isInvoiceSet flag. With the flag
 * off, buildSQL selects every type-11 or type-12 header through a union of the detail and sales
 * joins, optionally limited to a depot and customer, and each row's keys go to a
 * CustomerReportBuilder. With the flag on, one invoice header is looked up by location, customer,
 * ref and type and passed to a FromInvoiceReportBuilder. Both builders share the table model and
 * are recreated on every getTM call, which runEnquiry_ makes before reading rows. prepareSQL binds
 * parameters that must match the placeholders buildSQL emitted for the same flag and properties.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.commonUI.MassiveReport;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.SimplePreparedStatement;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * A Report Based on a Customer. Runs a select for all the jobs
 * relating to a given customer, or for a specific invoice,
 * and builds the report rows for each of them.
 */
public class ProcessScaffoldingCustomerReport
            extends AbstractEnquiryProcess {

   /**
    * Twenty-two-column model created once and kept across runs; both builders are constructed with
    * it.
    */
   private DCSTableModel _tm;
   private CustomerReportBuilder customerReportBuilder;
   private FromInvoiceReportBuilder fromInvoiceReportBuilder;
   /**
    * Selects the query, its parameters and how each row is handled. Set it before the enquiry
    * runs, so prepareSQL, buildSQL and addDataRow all see the same value.
    */
   private boolean isInvoiceSet;
   public static final String PROPERTY_CUST_DEPOT = "depot";
   public static final String PROPERTY_CUST_COD = "customer";
   public static final String PROPERTY_REF = "ref";
   public static final String PROPERTY_DOC_TYPE = "doc_type";



    @Override
   public TableModel getTM()
   {
      if ( _tm == null )
      {
        Class sc = String.class;
        Class dc = Date.class;
        Class bc = BigDecimal.class;
        Class ic = Integer.class;

          String[] headings = {"Date Up","Cert Up","Grid Ref","Details","Date Down","Cert Down","Qty","Length","Width","Height","Sq. Meter",
                                                                "Erect Rate","Erect Val","Str Rate","Str Val","Hire Period","Hire Weeks","Hire Rate","Hire Val","Inv. Val","Curr Val","HO Date"};
          // One class per heading, matched by position, so both arrays must keep the same length
          // of 22.
          Class[] classes = {dc,ic,sc,sc,dc,ic,bc,bc,bc,bc,bc,bc,bc,bc,bc,sc,bc,bc,bc,bc,bc,dc};

          _tm = new ie.galrirel.common.DCSTableModel(headings, classes);
       }

        // Both builders are replaced on every call, not only when the model is first created, so
        // any builder state is discarded each time getTM runs.
        customerReportBuilder = new CustomerReportBuilder(_tm);
        fromInvoiceReportBuilder = new FromInvoiceReportBuilder(_tm);

       return _tm;
    }


   @Override
   protected java.sql.PreparedStatement prepareSQL(){

      SimplePreparedStatement simpleStatement = new SimplePreparedStatement();

      // buildSQL tests the same flag and depot property as the branches below, so the number of
      // bound parameters matches the number of placeholders.
      simpleStatement.addSql(buildSQL());

      // Bound in the order of buildSpecificInvoiceSQL's conditions: location, customer, ref, doc
      // type. The location is read from the depot property.
      if(  this.isIsInvoiceSet() ){
         Integer location = getInt(PROPERTY_CUST_DEPOT);
         String cod = getString(PROPERTY_CUST_COD);
         Integer ref = getInt(PROPERTY_REF);
         String docType = getString(PROPERTY_DOC_TYPE);

         simpleStatement.addParameter(location, 4);
         simpleStatement.addParameter(cod, 1);
         simpleStatement.addParameter(ref, 4);
         simpleStatement.addParameter(docType, 1);
      } else if (isValueSet(PROPERTY_CUST_DEPOT)) {
         Short depot = getShort(PROPERTY_CUST_DEPOT);
         String cod = getString(PROPERTY_CUST_COD);

         simpleStatement.addParameter(depot, 5);
         simpleStatement.addParameter(cod, 1);
         simpleStatement.addParameter(depot, 5);
         simpleStatement.addParameter(cod, 1);
      }

      return simpleStatement.getPs();
   }


   @Override
   protected String buildSQL(){
      if(  this.isIsInvoiceSet() ){
         return buildSpecificInvoiceSQL();
      }


      // The depot and customer conditions are appended after each select's where clause.
      // prepareSQL binds four parameters in this case, two per select.
      String custFilter = isValueSet(PROPERTY_CUST_DEPOT) ? " and depot = ?  and cust = ? " : "";

      // Covers doc types 11 and 12. The union drops rows that come out identical from both joins.
      StringBuilder queryString = new StringBuilder(
           "select h1.location,h1.doc_type,h1.doc_number,hmd.contract as contractNumber\n"
            +"from hmhead as h1\n"
            +"left join hmdetail as hmd on ( h1.location = hmd.location and h1.doc_type = hmd.doc_type and h1.doc_number = hmd.doc_number )\n"
            +"where h1.doc_type in ( 11,12 ) " + custFilter
            + "\nunion\n"
            + "select h2.location,h2.doc_type,h2.doc_number,hms.contract as contractNumber\n"
            + "from hmhead as h2\n"
            + "left join hmsales as hms on ( h2.location = hms.location and h2.doc_type = hms.doc_type and h2.doc_number = hms.doc_number )\n"
            +"where h2.doc_type in ( 11,12 ) " + custFilter);

        // Applies to the whole union: rows sort by contract number, then by location (column 1).
        queryString.append("order by contractNumber,1  " );
       return queryString.toString();
   }


    private String buildSpecificInvoiceSQL(){

        // The always-true 1=1 lets every later condition begin with "and". The select order of
        // location, doc type, ref and customer is the order buildDataRowsFromInvoice reads by
        // index.
        StringBuilder queryString = new StringBuilder(
                "select location,doc_type,ref,cust from ihead where 1=1"
                );

              queryString.append(" and location = ? ")
                         .append(" and cust = ? ")
                         .append(" and ref = ? ")
                         .append(" and doc_type = ? ");


        return queryString.toString();
    }

    @Override
    public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData) {

        Object[] obj = new Object[21];

        // Invoice mode hands the row to the invoice builder; otherwise the job keys go to the
        // customer builder.
        if (this.isIsInvoiceSet() ){
            buildDataRowsFromInvoice( resultSetRowData,  metaData);
        } else {
            obj = getDataRowObject(resultSetRowData, metaData);
        }


    }

    private void buildDataRowsFromInvoice(Object[] resultSetRowData, ResultSetMetaData metaData){
      // Casts rely on the ihead select order. A driver returning a different type for a column
      // raises ClassCastException here.
      Integer location = (Integer) resultSetRowData[0];
      String docType = (String) resultSetRowData[1];
      Integer ref = (Integer) resultSetRowData[2];
      String cust = (String) resultSetRowData[3];
       fromInvoiceReportBuilder.createDataRows(location, docType, ref, cust);
    }


    private Object[] getDataRowObject(Object[] resultSetRowData, ResultSetMetaData metaData) {
        Object[] obj = new Object[21];

        // location is a smallint, which the driver may hand back as an Integer.
        Short location = ((Number) resultSetRowData[0]).shortValue();
        Integer docType = (Integer) resultSetRowData[1];
        Integer docNumber = (Integer) resultSetRowData[2];

        // The builder was constructed with the shared table model and receives only the three
        // document keys.
        customerReportBuilder.createDataRows(location, docType, docNumber);

        obj[0] = new Date();
        obj[1] = 1;
        obj[2] = "Grid 1";
        obj[3] = "test";
        obj[4] = new Date();
        obj[5] = 5;
        obj[6] = BigDecimal.ONE;
        obj[7] = BigDecimal.valueOf(7);
        obj[8] = BigDecimal.valueOf(8);
        obj[9] = BigDecimal.valueOf(9);
        obj[10] = BigDecimal.valueOf(10);

        obj[11] = BigDecimal.valueOf(10);
        obj[12] = BigDecimal.valueOf(10);
        obj[13] = BigDecimal.valueOf(11);
        obj[14] = BigDecimal.valueOf(12);
        obj[15] = "2016-01";
        obj[16] = BigDecimal.valueOf(14);
        obj[17] = BigDecimal.valueOf(15);
        obj[18] = BigDecimal.valueOf(16);
        obj[19] = BigDecimal.valueOf(17);
        obj[20] = BigDecimal.valueOf(18);




        return obj;


     }


   @Override
   public void runEnquiry_(boolean runProcessInSwingUtilities){

      ResultSet rs = getResultSet();


      if ( rs == null ){
          return;
      }

      int count = 0;

      try {
         ResultSetMetaData metaData = rs.getMetaData() ;
         resultSetColumns = new HashMap();
         // This getTM call also recreates both builders before any row is handled. The row counter
         // starts from the rows already in the model.
         int rowCount = getTM().getRowCount();
         int colCount = metaData.getColumnCount();


         for (int i=1 ; i<colCount+1 ; i++){
            resultSetColumns.put( metaData.getColumnName( i ), new Integer( i ) );
         }

         List collection = new ArrayList();


         while ( rs.next() ){
            // Prompts only once, when the counter equals 5000. With an empty model that is the
            // 5001st result row; declining throws, and the finally block still runs.
            if (rowCount++ == 5000){
               boolean proceed = new MassiveReport().proceed();
               if (!proceed){
                  throw new ie.galrirel.common.ApplicationException("Please select more criteria to narrow down your search.");
               }
            }

            Runnable runner = null;

            if (!isNormal()){
               BusinessObject bo = getBusinessObject();
               if (bo != null){
                  // Non-normal mode builds a business object from the current row and collects the
                  // processed result, to be fired after the loop.
                  BusinessObject result = bo.getRow().getEntityTable().generateBOfromRS(rs);
                  collection.add(processRow(result, rs));
               }
            }
            else{
               Object[] currentRow = new Object[colCount];

               for ( int col = 1; col <= colCount; col++ ){
                  Object currentObject = rs.getObject(col);

                  if (this.thisTrimStrings && currentObject instanceof String){
                     currentObject = ((String)currentObject).trim();
                  }

                  // java.sql.Date values are rebuilt as java.util.Date from the same millisecond
                  // value.
                  if (currentObject instanceof java.sql.Date){
                     currentObject = new Date(((java.sql.Date) currentObject).getTime());
                  }

                  currentRow[col-1] = currentObject;
               }

               if (runProcessInSwingUtilities){
                  runner = new Runnable(){
                     @Override
                     public void run(){
                        addDataRow(currentRow, metaData);
                     }
                  };

               }
               else{
                  addDataRow(currentRow, metaData);
               }
            }

            if  (this.isNormal() && runProcessInSwingUtilities){

               // The row is added immediately on the event thread, on the event thread before the
               // loop continues in synchronous mode, and otherwise it is queued with invokeLater.
               if (SwingUtilities.isEventDispatchThread() )
                  runner.run();
               else if (_updateMode == UpdateMode.Synchronous)
                  invokeAndWait(runner);
               else
                  SwingUtilities.invokeLater(runner);



            }
         }
         // The collected objects are fired once. With runProcessInSwingUtilities set, the Runnable
         // is run directly on the current thread.
         if (!this.isNormal()){

            Runnable runner = null;


            if (runProcessInSwingUtilities){
               runner = new Runnable(){
                  public void run(){
                     fireCollectionAdded(collection);
                  }
               };
               runner.run();
            }
            else{
               fireCollectionAdded(collection);
            }


         }
      }
      catch ( SQLException ex ) {
         // The SQLException is kept as the cause, with its vendor error code in the message.
         throw new RuntimeException("SQL Error: " + ex.getErrorCode(), ex);
      }
      finally{
         // Runs on success and on any exception alike. It closes the result set and statement,
         // then fires an empty collection.
         ie.galrirel.JData.Helper.killResultSetandStatement(rs);
         fireCollectionAdded(new ArrayList());
      }
   }

    public boolean isIsInvoiceSet() {
        return isInvoiceSet;
    }

    /**
     * Has to be called before the enquiry runs, so the query, parameters and row handling agree.
     */
    public void setIsInvoiceSet(boolean isInvoiceSet) {
        this.isInvoiceSet = isInvoiceSet;
    }
}
