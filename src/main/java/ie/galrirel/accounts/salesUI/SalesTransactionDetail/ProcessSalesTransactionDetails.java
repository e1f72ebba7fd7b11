/*
 * Builds a sales transaction detail enquiry and the table that shows it. prepareSQL first drops
 * and recreates the view v_detail_lines, which merges three detail tables into one row shape
 * tagged IH, IO or ID. It then builds a filtered query that joins the view to invoice headers,
 * customers, the ledger and product tables. addDataRow turns each result row, by position, into a
 * SalesTransactionDetailsBean, picking the serial, price and descriptions by line type. getTM
 * builds a fresh 21-column model, and populateTableModelFromSalesTransactionDetailBeans then
 * copies the collected beans into it in the same column order.
 */
package ie.galrirel.accounts.salesUI.SalesTransactionDetail;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.salesUI.SalesTransactionDetail.beans.SalesTransactionDetailsBean;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.PreparedParameters;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.util.ListMap;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.TableModel;

public class ProcessSalesTransactionDetails  extends AbstractEnquiryProcess {

    /**
     * Property key read through isValueSet and getDate; when set, it becomes an inclusive lower
     * bound on the invoice header date.
     */
    public static final String PROPERTY_DATE_FROM = "DateFrom";

    /**
     * Property key for the inclusive upper bound on the invoice header date.
     */
    public static final String PROPERTY_DATE_TO = "DateTo";

    /**
     * Both statement fields are replaced on every prepareSQL call; the query itself is built on a
     * local DCSPreparedStatement.
     */
    private SimplePreparedStatement simple;
    DCSPreparedStatement stat;

    /**
     * Filled by addDataRow and replaced by an empty list at the start of every prepareSQL, so rows
     * from an earlier run are dropped.
     */
    private List<SalesTransactionDetailsBean> salesTransactionDetailsBeans;

    /**
     * Cleared each time the query is built.
     */
    private List<PreparedParameters> params = new ArrayList<>();

    /**
     * Maps column titles to column classes; its order must match the array indices set in
     * getDataRowFromCustomerDetailResultBean.
     */
    private ListMap columnMap;

    private Period fromPeriod = null, toPeriod = null;

    private Vat vatRate = null;

    private Customer customer;

    private String ref;

    private String orderNo;

    /**
     * Starts empty, which adds no document type filter until setDocType gives a non-empty code.
     */
    private String docType = "";

    public Vat getVatRate() {
        return vatRate;
    }

    public void setVatRate(Vat vatRate) {
        this.vatRate = vatRate;
    }

    public Period getFromPeriod() {
        return fromPeriod;
    }

    public void setFromPeriod(Period fromPeriod) {
        this.fromPeriod = fromPeriod;
    }

    public Period getToPeriod() {
        return toPeriod;
    }

    public void setToPeriod(Period toPeriod) {
        this.toPeriod = toPeriod;
    }


    @Override
    public TableModel getTM() {
        // Each call rebuilds the column map and a new model, so rows added to an earlier model are
        // not carried over.
        buildTM();
        return thisTM;
    }


    private void buildTM() {
        populateListMap();
        thisTM = new DCSTableModel(columnMap);

    }

    @Override
    protected String buildSQL() {
        // Left empty because prepareSQL builds and returns the statement itself.
        return "";
    }

    @Override
    protected PreparedStatement prepareSQL() {

        // A new list here means each run collects only its own rows.
        salesTransactionDetailsBeans = new ArrayList<>();

        simple = new SimplePreparedStatement();


        stat = new DCSPreparedStatement();

        //Create view to combine detail lines
        createDetailLineView();

        // This must run after createDetailLineView, because the query reads from v_detail_lines.
        PreparedStatement prepStat = prepareSalesTransactionDetails();

        System.out.println(prepStat.toString());

        return prepStat;
    }

    /**
     * Date filters are written into the SQL as yyyy-MM-dd literals; the customer, reference, order
     * and document type filters use ? placeholders, bound in the order they were added.
     */
    protected PreparedStatement prepareSalesTransactionDetails() {
        DCSPreparedStatement stat = new DCSPreparedStatement();

        params.clear();

        // The position of each column here is the index addDataRow reads, from line_type at 0 to
        // doc_type at 25; moving or inserting one shifts every later index there.
        stat.addColumns(" dl.line_type, " +
                "dl.line_number, " +
                "dl.cust, " +
                "c.nam, " +
                "ih.ref, " +
                "ih.dat, " +
                "dl.product, " +
                "dl.pdesc, " +
                "dl.reg, " +
                "pts.serial_no as pt_serial, " +
                "s.serial_no as single_serial, " +
                "sl.period, " +
                "ih.order_no, " +
                "dl.total, " +
                "dl.goods, " +
                "dl.vat, " +
                "dl.vrate, " +
                "dl.qty, " +
                "dl.rate, " +
                "dl.price, " +
                "dl.discount, " +
                "pt.descr, " +
                "pd.desc1, " +
                "dl.date_from, " +
                "dl.date_to, " +
                "dl.doc_type ");

        // Outer joins keep view lines that have no matching header or product rows, with nulls in
        // those columns. A line whose ih columns are null fails any filter on ih, so it drops out
        // once a filter is set. Several matching pt_serial or singles rows give one output row
        // each.
        String tableStr = " v_detail_lines dl " +
                " LEFT OUTER JOIN ihead ih on (ih.cust = dl.cust and ih.ref = dl.ref and ih.location = dl.location and ih.doc_type = dl.doc_type) " +
                " LEFT OUTER JOIN ihead_chead_sled ICS on (IH.nsuk = ICS.ihead_id)\n " +
                " LEFT OUTER JOIN sledger SL on (SL.ser = ICS.sledger_ser)\n " +
                " LEFT OUTER JOIN cust C on (IH.cust = C.cod)\n " +
                " LEFT OUTER JOIN product_type pt on (dl.product_type = pt.nsuk)\n " +
                " LEFT OUTER JOIN pt_serial pts on (pt.nsuk = pts.product_type)\n " +
                " LEFT OUTER JOIN singles s on (dl.pdesc = s.pdesc and dl.reg = s.cod) " +
                " LEFT OUTER JOIN pdesc pd on (dl.pdesc = pd.cod) ";


        stat.addTables(tableStr);

        // The always-true start lets each optional filter begin with "and", whichever ones are
        // present.
        String wheres = " 1 = 1 ";
        // Holds one value per ? placeholder, in placeholder order. For example, with a customer
        // and a document type set, the customer code goes to parameter 1 and the document type to
        // parameter 2.
        List<String> whereValues = new ArrayList<>();

        if (this.isValueSet(PROPERTY_DATE_FROM)) {
            Date thisDateFrom = this.getDate(PROPERTY_DATE_FROM);
            String dateFromClause = " and ih.dat >= '" + new SimpleDateFormat("yyyy-MM-dd").format(thisDateFrom) + "'";
            wheres += dateFromClause;
        }

        if (this.isValueSet(PROPERTY_DATE_TO)) {
            Date thisDateTo = this.getDate(PROPERTY_DATE_TO);
            String dateToClause = " and ih.dat <= '" + new SimpleDateFormat("yyyy-MM-dd").format(thisDateTo) + "'";
            wheres += dateToClause;
        }

        // A null customer means all customers; otherwise lines are matched on the customer's code.
        if (customer != null){
            wheres += " and ih.cust = ? ";
            whereValues.add(customer.getCod());
        }

        // A null or empty reference, order number or document type adds no filter.
        if (ref != null && !ref.isEmpty()){
            wheres += " and ih.ref = ?";
            whereValues.add(ref);
        }

        if (orderNo != null && !orderNo.isEmpty()){
            wheres += " and ih.order_no = ? ";
            whereValues.add(orderNo);
        }

        if (docType != null && !docType.isEmpty()){
            wheres += " and ih.doc_type = ? ";
            whereValues.add(docType);
        }

        stat.addWheres(wheres);

        // Sorts by select-list position: 3 is dl.cust, 5 is ih.ref and 2 is dl.line_number.
        stat.addOrderBys(" 3, 5, 2; ");

        try {
            PreparedStatement prepared = stat.getPreparedStatement();
            for (int i = 0; i < whereValues.size(); i++) {
                // JDBC parameters start at 1, hence i + 1.
                prepared.setString(i + 1, whereValues.get(i));
            }
            return prepared;
        } catch (SQLException ex) {
            // Rethrown wrapped, so callers see an unchecked exception rather than SQLException.
            throw new WrappedException(ex);
        }
    }

    @Override
    public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData) {
        // Each cast must match the Java type the driver returns for that column, or a
        // ClassCastException is thrown.
        SalesTransactionDetailsBean bean = new SalesTransactionDetailsBean();

        // Line type is set first because the helper calls below read it back from the bean.
        bean.setLineType((String) resultSetRowData[0]);
        bean.setLineNumber((Integer) resultSetRowData[1]);             // row value at index 1 contains 'lineNumber'
        bean.setCustCode((String) resultSetRowData[2]);
        bean.setCustName((String) resultSetRowData[3]);
        bean.setRef((Integer) resultSetRowData[4]);
        bean.setDate((Date) resultSetRowData[5]);
        // Passes dl.product then dl.pdesc. pdesc wins when not null, so IO lines, whose pdesc is
        // null in the view, show their product instead.
        bean.setPdesc(this.getPlantPdesc(bean.getLineType(), (String) resultSetRowData[6], (String) resultSetRowData[7]));
        bean.setReg((String) resultSetRowData[8]);
        // IO lines take the product-type serial; IH and ID lines take the serial from singles.
        bean.setSerial(this.getCorrectSerialNumber(bean.getLineType(), (String) resultSetRowData[9], (String) resultSetRowData[10]));
        bean.setPeriod((Date) resultSetRowData[11]);
        bean.setOrderNo((String) resultSetRowData[12]);
        bean.setTotal((BigDecimal) resultSetRowData[13]);
        bean.setGoods((BigDecimal) resultSetRowData[14]);
        bean.setVat((BigDecimal) resultSetRowData[15]);
        bean.setVatRate((BigDecimal) resultSetRowData[16]);
        bean.setQty((BigDecimal) resultSetRowData[17]);
        // IH lines take the view's rate column, and IO and ID lines its price column; the view
        // fills only the one that applies to each line type.
        bean.setPrice(this.getCorrectPrice(bean.getLineType(), (BigDecimal) resultSetRowData[18], (BigDecimal) resultSetRowData[19]));
        bean.setDiscount((BigDecimal) resultSetRowData[20]);
        // The pdesc description (desc1) is used when present; otherwise the product type
        // description.
        bean.setDescription(this.getCorrectDescription(bean.getLineType(), (String) resultSetRowData[21], (String) resultSetRowData[22]));
        bean.setDateFrom((Date) resultSetRowData[23]);
        bean.setDateTo((Date) resultSetRowData[24]);
        // Stores a readable label, not the raw code, so the Type column shows labels.
        bean.setDocType(this.getDocumentType((String) resultSetRowData[25]));

        salesTransactionDetailsBeans.add(bean);
    }




    /**
     * thisTM must already exist from getTM, and prepareSQL must have created the bean list; each
     * bean becomes one row.
     */
    public void populateTableModelFromSalesTransactionDetailBeans() {
        // For effective use of generics be sure to use the correct Class objects
        // when populating the ListMap above.
        // In order for this to work ever row that is added to the TM must be
        // provided as an Object[]
        // the order of the Objects in the row array should match the column map.



        for (SalesTransactionDetailsBean bean : salesTransactionDetailsBeans) {
            thisTM.addDataRow(getDataRowFromCustomerDetailResultBean(bean));
        }

    }

    private void populateListMap() {
        // A new map on each call; the column order below is the display order.
        columnMap = new ListMap();

        columnMap.put("Customer Code", String.class);
        columnMap.put("Customer Name", String.class);
        columnMap.put("Reference", String.class);
        columnMap.put("Type", String.class);
        columnMap.put("Line Number", Integer.class);
        columnMap.put("Plant Code/Product", String.class);
        columnMap.put("Reg", String.class);
        columnMap.put("Description", String.class);
        columnMap.put("Qty", BigDecimal.class);
        columnMap.put("Serial", String.class);
        columnMap.put("Order No", String.class);
        columnMap.put("Date", Date.class);
        columnMap.put("Period", Date.class);
        columnMap.put("From Date", Date.class);
        columnMap.put("To Date", Date.class);
        columnMap.put("Rate/Price", BigDecimal.class);
        columnMap.put("Discount", BigDecimal.class);
        columnMap.put("Vat Rate", BigDecimal.class);
        columnMap.put("Goods", BigDecimal.class);
        columnMap.put("VAT", BigDecimal.class);
        columnMap.put("Total", BigDecimal.class);
    }

    public Object[] getDataRowFromCustomerDetailResultBean(SalesTransactionDetailsBean bean) {
        // One slot per column defined in populateListMap; index n here fills column n there.
        Object[] dataRow = new Object[21];

        dataRow[0] = bean.getCustCode();
        dataRow[1] = bean.getCustName();
        dataRow[2] = bean.getRef();
        dataRow[3] = bean.getDocType();
        dataRow[4] = bean.getLineNumber();
        dataRow[5] = bean.getPdesc();
        dataRow[6] = bean.getReg();
        dataRow[7] = bean.getDescription();
        dataRow[8] = bean.getQty();
        dataRow[9] = bean.getSerial();
        dataRow[10] = bean.getOrderNo();
        dataRow[11] = bean.getDate();
        dataRow[12] = bean.getPeriod();
        dataRow[13] = bean.getDateFrom();
        dataRow[14] = bean.getDateTo();
        dataRow[15] = bean.getPrice();
        dataRow[16] = bean.getDiscount();
        dataRow[17] = bean.getVatRate();
        dataRow[18] = bean.getGoods();
        dataRow[19] = bean.getVat();
        dataRow[20] = bean.getTotal();

        return dataRow;
    }



    private void createDetailLineView(){
        // The view is dropped and recreated on every run, so the detail tables' current contents
        // are always read through the latest definition.
        String sql = " DROP VIEW IF EXISTS v_detail_lines; \n";

        sql += " CREATE VIEW v_detail_lines AS  ( \n";
        // The three selects must list the same columns in the same order, since UNION matches them
        // by position. Columns a table lacks are null. Total is computed as goods plus vat. UNION
        // also removes duplicate rows.
        sql += " select 'IH' as line_type, line_number, doc_type, location, ac_location, cust, ref, null as product, null as product_type, plant_desc as pdesc, plant_ref as reg, rate, null as price, discount, qty, vrate, (goods+vat) as total, goods, vat, date_out as date_from, date_in as date_to from ihdetail \n" +
                "  union\n" +
                "  select 'IO' as line_type, line_number, doc_type, location, ac_location, cust, ref, product, product_type, null as pdesc, null as reg, null as rate, price, discount, qty, vrate, (goods+vat) as total, goods, vat, null as date_from, null as date_to from iodetail \n" +
                "  union\n" +
                "  select 'ID' as line_type, line_number, doc_type, location, ac_location, cust, ref, null as product, null as product_type, pdesc, reg, null as rate, unit_sell as price, null as discount, qty, vrate, (goods+vat) as total, goods, vat, null as date_from, null as date_to from iddetail \n";
        sql += "  ); \n ";

        // Both the DROP and the CREATE are sent in a single call.
        Helper.executeUpdate(sql);
    }


    public void setCust(Customer cust) {
        this.customer = cust;
    }

    public void findInvoicesInDateRange(Date dateFrom, Date dateTo) {

    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    private String getCorrectSerialNumber(String lineType, String ptSerial, String singleSerial) {
        // Matches case-insensitively: "IO" or "io" returns ptSerial; every other line type returns
        // singleSerial.
        if (lineType.equalsIgnoreCase("io")) {
            return ptSerial;
        }

        return singleSerial;
    }

    private BigDecimal getCorrectPrice(String lineType, BigDecimal rate, BigDecimal price) {
        // For example, an IH line with rate 50 and price null gives 50; an ID line gives its
        // price.
        if (lineType.equalsIgnoreCase("ih")) {
            return rate;
        }

        return price;
    }

    private String getCorrectDescription(String lineType, String plantDesc, String ptDesc) {
        // ptDesc wins whenever it is not null; lineType plays no part.
        if (ptDesc != null) {
            return ptDesc;
        }

        return plantDesc;
    }

    private String getPlantPdesc(String lineType, String plantDesc, String plu) {
        // plu wins whenever it is not null, otherwise plantDesc is returned.
        if (plu != null) {
            return plu;
        }

        return plantDesc;
    }


    private String getDocumentType(String docType) {
        // Codes match case-insensitively, so "CR" gives "Credit Note"; any code other than ca, cr
        // or in gives "Other Transaction".
        if (docType.equalsIgnoreCase("ca")) {
            return "Cash Invoice";
        }

        if (docType.equalsIgnoreCase("cr")) {
            return "Credit Note";
        }

        if (docType.equalsIgnoreCase("in")) {
            return "Invoice";
        }

        return "Other Transaction";
    }
}
