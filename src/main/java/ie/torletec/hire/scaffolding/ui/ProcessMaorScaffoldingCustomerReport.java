/*
 * Builds a customer report over hire documents of type 11. prepareSQL selects each matching
 * header's location, type, number and contract from a union of the detail and sales joins,
 * optionally limited to one depot and customer, and runEnquiry_ walks the result set. In normal
 * mode each row's keys go to a MaorCustomerReportBuilder bound to the shared table model, and the
 * builder's running total is copied into sumtotals for getSumTotals. The builder and the total are
 * reset at the start of every run. getTM must run before prepareSQL so a builder exists to receive
 * the optional invoice date.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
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

/**
 * A Report Based on a Customer. Runs a select for all the jobs relating to a
 * given customer and builds the report rows for each of them.
 */
public class ProcessMaorScaffoldingCustomerReport
        extends AbstractEnquiryProcess {

    /**
     * Fifteen-column model created on the first getTM call and reused by every later run; the
     * builder is constructed with it.
     */
    private DCSTableModel _tm;
    private MaorCustomerReportBuilder customerReportBuilder;
    private boolean isInvoiceSet;
    /**
     * Property keys for the enquiry; the customer code is read, and the depot and customer filter
     * applied, only when the depot value is set.
     */
    public static final String PROPERTY_CUST_DEPOT = "depot";
    public static final String PROPERTY_CUST_COD = "customer";
    public static final String PROPERTY_REF = "ref";
    public static final String PROPERTY_DOC_TYPE = "doc_type";
    /**
     * Optional; when set, prepareSQL passes this date to the current builder.
     */
    public static final String PROPERTY_INVOICE_DATE = "invoice_date";

    /**
     * Copied from the builder after each processed row; stays zero for a run that returns no rows.
     */
    private BigDecimal sumtotals = BigDecimal.ZERO;

    @Override
    public javax.swing.table.TableModel getTM() {
        if (_tm == null) {
            Class sc = String.class;
            Class dc = Date.class;
            Class bc = BigDecimal.class;
            Class ic = Integer.class;

            String[] headings = {"Doc No", "Date", "Date Down", "Description", "Area / Gridline", "Nr", "Length", "Width", "Height", "Total m2", "Rate","Total","Hours","Hourly Rate","Hourly Total"};
            // One class per heading, matched by position, so both arrays must keep the same length
            // of 15.
            Class[] classes = {ic, dc, dc, sc,sc, bc, bc, bc, bc, bc, bc,bc, bc,bc,bc};

            _tm = new ie.galrirel.common.DCSTableModel(headings, classes);
        }

        // A builder is bound to the model on the first getTM call; runEnquiry_ binds a fresh one
        // per run. prepareSQL calls setInvoiceDate on this builder, so getTM must run before
        // prepareSQL or that call meets a null builder.
        if (customerReportBuilder == null) {
            customerReportBuilder = new MaorCustomerReportBuilder(_tm);
        }

        return _tm;
    }

    @Override
    protected java.sql.PreparedStatement prepareSQL() {

        SimplePreparedStatement simpleStatement = new SimplePreparedStatement();

        // Both selects return the same four columns so they can be combined with union, which also
        // drops rows that come out identical in both joins.
        StringBuilder queryString = new StringBuilder(
                "select h1.location,h1.doc_type,h1.doc_number,hmd.contract as contractNumber\n"
                + "from hmhead as h1\n"
                + "left join hmdetail as hmd on ( h1.location = hmd.location and h1.doc_type = hmd.doc_type and h1.doc_number = hmd.doc_number )\n"
                + "where h1.doc_type in ( 11 )\n");

        if (isValueSet(PROPERTY_CUST_DEPOT)) {

            int depot = getInt(PROPERTY_CUST_DEPOT);
            String cod = getString(PROPERTY_CUST_COD);

            // Placeholders for the first select; the second select appended below carries its own
            // depot and customer pair.
            queryString.append(" and h1.depot = ? ")
                    .append(" and h1.cust = ? ");

            // The order by applies to the whole union: rows sort by contract number, then by
            // location (column 1).
            queryString.append("union\n"
                    + "select h2.location,h2.doc_type,h2.doc_number,hms.contract as contractNumber\n"
                    + "from hmhead as h2\n"
                    + "left join hmsales as hms on ( h2.location = hms.location and h2.doc_type = hms.doc_type and h2.doc_number = hms.doc_number )\n"
                    + "where h2.doc_type in ( 11  ) \n"
                    + " and h2.depot = ? and h2.cust = ? \n"
                    + " order by contractNumber,1");

            simpleStatement.addSql(queryString.toString());

            // Parameters bind in placeholder order: depot then customer for the first select, and
            // the same pair again for the second.
            simpleStatement.addParameter(depot, 5);
            simpleStatement.addParameter(cod, 1);

            simpleStatement.addParameter(depot, 5);
            simpleStatement.addParameter(cod, 1);

        } else {

            // Without a depot, both selects return every type-11 header and no parameters are
            // bound.
            queryString.append("union\n"
                    + "select h2.location,h2.doc_type,h2.doc_number,hms.contract as contractNumber\n"
                    + "from hmhead as h2\n"
                    + "left join hmsales as hms on ( h2.location = hms.location and h2.doc_type = hms.doc_type and h2.doc_number = hms.doc_number )\n"
                    + "where h2.doc_type in ( 11  ) \n"
                    + " order by contractNumber,1");

            simpleStatement.addSql(queryString.toString());

        }
        if (isValueSet(PROPERTY_INVOICE_DATE)) {
            customerReportBuilder.setInvoiceDate(getDate(PROPERTY_INVOICE_DATE));

        }
        return simpleStatement.getPs();
    }

    @Override
    public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData) {

        Object[] obj = new Object[15];

        obj = getDataRowObject(resultSetRowData, metaData);

    }

    private Object[] getDataRowObject(Object[] resultSetRowData, ResultSetMetaData metaData) {

        Object[] obj = new Object[15];

        // Positions follow the select list: location, doc type, document number. Location must
        // arrive as an Integer, and shortValue keeps only its low 16 bits.
        Short location = ((Integer) resultSetRowData[0]).shortValue();
        Integer docType = (Integer) resultSetRowData[1];
        Integer docNumber = (Integer) resultSetRowData[2];

        // The builder was constructed with the table model and receives only the document keys for
        // this row.
        customerReportBuilder.createDataRows(location, docType, docNumber);

        // The builder's total is cumulative for the run, so getSumTotals reflects every row
        // processed since the enquiry started.
        sumtotals = customerReportBuilder.getSumTotals();

        // Returned with all 15 slots still null.
        return obj;
    }

    @Override
    public void runEnquiry_(boolean runProcessInSwingUtilities) {

        // Reset so a new run does not start from the previous run's total.
        sumtotals = BigDecimal.ZERO;
        getTM();
        // Replaces any builder from an earlier getTM call, so builder state from the last run does
        // not carry over.
        customerReportBuilder = new MaorCustomerReportBuilder(_tm);

        ResultSet rs = getResultSet();

        if (rs == null) {
            return;
        }

        int count = 0;

        try {
            ResultSetMetaData metaData = rs.getMetaData();
            // Maps each column name to its 1-based index in this result set.
            resultSetColumns = new HashMap();
            int rowCount = getTM().getRowCount();
            int colCount = metaData.getColumnCount();


            for (int i = 1; i < colCount + 1; i++) {
                resultSetColumns.put(metaData.getColumnName(i), new Integer(i));
            }

            List collection = new ArrayList();


            while (rs.next()) {
                // Counting starts from the rows already in the model, and the prompt comes only
                // when the counter equals 5000. For example, an empty model prompts on the 5001st
                // result row, and a model holding 4990 rows prompts on the 11th. After that the
                // counter is past 5000, so there is no second prompt.
                if (rowCount++ == 5000) {
                    boolean proceed = new MassiveReport().proceed();
                    if (!proceed) {
                        // Declining aborts the loop, but the finally block still closes the result
                        // set.
                        throw new ie.galrirel.common.ApplicationException("Please select more criteria to narrow down your search.");
                    }
                }

                Runnable runner = null;

                if (!isNormal()) {
                    BusinessObject bo = getBusinessObject();
                    if (bo != null) {
                        // Non-normal mode turns the current result-set row into a business object
                        // and collects the processed result, so it can be fired once after the
                        // loop.
                        BusinessObject result = bo.getRow().getEntityTable().generateBOfromRS(rs);
                        collection.add(processRow(result, rs));
                    }
                } else {
                    Object[] currentRow = new Object[colCount];

                    for (int col = 1; col <= colCount; col++) {
                        Object currentObject = rs.getObject(col);

                        if (this.thisTrimStrings && currentObject instanceof String) {
                            currentObject = ((String) currentObject).trim();
                        }

                        // java.sql.Date values are rebuilt as java.util.Date from the same
                        // millisecond value.
                        if (currentObject instanceof java.sql.Date) {
                            currentObject = new Date(((java.sql.Date) currentObject).getTime());
                        }

                        currentRow[col - 1] = currentObject;
                    }

                    // currentRow is a new array for each row, so each queued Runnable keeps its
                    // own values even when it runs after the loop has moved on.
                    if (runProcessInSwingUtilities) {
                        runner = new Runnable() {
                            @Override
                            public void run() {
                                addDataRow(currentRow, metaData);
                            }
                        };

                    } else {
                        addDataRow(currentRow, metaData);
                    }
                }

                if (this.isNormal() && runProcessInSwingUtilities) {

                    // The row is added immediately when already on the event thread, on the event
                    // thread before the loop continues in synchronous mode, and otherwise it is
                    // queued on the event thread.
                    if (SwingUtilities.isEventDispatchThread()) {
                        runner.run();
                    } else if (_updateMode == UpdateMode.Synchronous) {
                        invokeAndWait(runner);
                    } else {
                        SwingUtilities.invokeLater(runner);
                    }



                }
            }
            // The collected objects are fired once. When runProcessInSwingUtilities is set, the
            // Runnable runs directly on the current thread.
            if (!this.isNormal()) {

                Runnable runner = null;


                if (runProcessInSwingUtilities) {
                    runner = new Runnable() {
                        @Override
                        public void run() {
                            fireCollectionAdded(collection);
                        }
                    };
                    runner.run();
                } else {
                    fireCollectionAdded(collection);
                }


            }
        } catch (SQLException ex) {
            // The SQLException is kept as the cause, and its vendor error code goes into the
            // message.
            throw new RuntimeException("SQL Error: " + ex.getErrorCode(), ex);
        } finally {
            // Runs after success, an SQL error or a declined prompt alike. It closes the result
            // set and statement, then fires an empty collection.
            Helper.killResultSetandStatement(rs);
            fireCollectionAdded(new ArrayList());
        }
    }

    @Override
    protected String buildSQL() {
        // The query is assembled inside prepareSQL, so this method only throws if called.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns the total held after the last row processed in the current or most recent run.
     */
    public BigDecimal getSumTotals() {
        return sumtotals;
    }
}
