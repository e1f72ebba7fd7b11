/*
 * Runs a plant booking enquiry and fills a table with one row per plant item and its booked
 * intervals. prepareSQL resets the per-run state and joins four parameterised selects with union:
 * rental and chdetail bookings, each for single ('S') and multiple ('M') plant codes. Each select
 * is narrowed by whichever enquiry properties are set. addDataRow keeps each result row as a
 * QueryResultBean. populateTableModelFromBookingBeans then merges adjacent rows that share a plant
 * code and reg into one PlantBookingRowBean and adds each bean to the table model built by getTM.
 * The availability range chosen from getDateIntervalComboBoxModel, with the start date, sets both
 * the table's columns and the data row layout.
 */
package ie.torletec.hire.equipment.booking;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.util.ListMap;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.equipment.booking.bean.PlantBookingDateIntervalBeanListFactory;
import ie.torletec.hire.equipment.booking.bean.PlantBookingRowBean;
import ie.torletec.hire.equipment.booking.bean.QueryResultBean;
import ie.torletec.hire.equipment.booking.factory.PlantBookingDataRowFactory;
import ie.torletec.hire.equipment.booking.factory.PlantBookingListMapFactory;
import ie.torletec.hire.workshop.trigger.bean.DateIntervalBean;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.table.TableModel;

public class ProcessPlantBookingEnquiry extends AbstractEnquiryProcess {

    /**
     * Keys for the enquiry's filter values. Each statement builder checks them with isValueSet and
     * adds a clause only for those that are set.
     */
    public static final String PROPERTY_ASSETREGISTER = "assetregister";
    public static final String PROPERTY_LOCATION = "location";
    public static final String PROPERTY_GROUP = "group";
    public static final String PROPERTY_SUBGROUP = "subgroup";
    public static final String PROPERTY_SERIALNUMBER = "serialnumber";
    public static final String PROPERTY_PLANTDESC = "plantdesc";
    /**
     * Its value is cast to DateIntervalBean wherever it is read, so it must hold one of the beans
     * offered by the combo box model.
     */
    public static final String PROPERTY_AVAILIBILITYRANGE = "availibilityrange";
    public static final String PROPERTY_STARTDATE = "startdate";
    
    /**
     * Replaced at the start of every prepareSQL, so clauses and parameters from an earlier run do
     * not build up.
     */
    private SimplePreparedStatement simple = new SimplePreparedStatement();
    private PlantBookingDateIntervalBeanListFactory factory = new PlantBookingDateIntervalBeanListFactory();

    /**
     * Maps the list position, as an Integer, to the DateIntervalBean whose description sits at
     * that position in data. Both are replaced on each getDateIntervalComboBoxModel call.
     */
    private HashMap shadow = new HashMap();
    private Vector data = new Vector();
    
    /**
     * Key of the group being built by populateTableModelFromBookingBeans. A null currentPdesc
     * means no group has started yet; prepareSQL resets it.
     */
    private String currentPdesc = null;
    private String currentReg = null;
    
    /**
     * One bean per distinct plant code and reg group, in query order.
     */
    private List<PlantBookingRowBean> bookingBeans = new ArrayList();
    private PlantBookingRowBean currentPlantBookingRowBean;
    /**
     * Stays null until prepareSQL first runs. addDataRow appends to it.
     */
    private List<QueryResultBean> queryResultBeans;
    
    public ProcessPlantBookingEnquiry() {
    }

    @Override
    public TableModel getTM() {
        buildTM();
        return thisTM;
    }

    private void buildTM() {
        
        // Defaults to today when no start date is set. populateTableModelFromBookingBeans applies
        // the same default, so its rows match these columns.
        Date startDate = new Date();
        if(isValueSet(PROPERTY_STARTDATE)) {
           startDate = getDate(PROPERTY_STARTDATE);
        }
        
        DateIntervalBean bean = (DateIntervalBean)valueToObject(PROPERTY_AVAILIBILITYRANGE);
        
        // Without a range no columns can be derived, so the existing table model is left as it is.
        if(bean == null) {
            return;
        }
        
        // The column layout comes from the start date plus the range's unit type and unit count.
        PlantBookingListMapFactory factory = new PlantBookingListMapFactory(startDate, bean.getUnitType(), bean.getUnit());
        ListMap columnMap = factory.getPlantBookingListMap();
        thisTM = new DCSTableModel(columnMap);
    }


    @Override
    protected String buildSQL() {
        //method is mandatory but not used here
        return "";
    }
    
    @Override
    protected PreparedStatement prepareSQL() {
        // Clears every field that populateTableModelFromBookingBeans fills, so each run starts
        // with no groups.
        simple = new SimplePreparedStatement();
        bookingBeans = new ArrayList();
        queryResultBeans = new ArrayList();
        currentPdesc = null;
        currentReg = null;
        currentPlantBookingRowBean = null;
        
        // All four selects return the same four columns: plant code, reg or null, date from, date
        // due back. That lets the union line up. The union also drops identical rows. "order by
        // 1,2,3" sorts by code, reg, then start date, and the grouping step depends on this
        // because it only merges adjacent rows.
        prepareOrentalSinglesStatement();
        simple.addSql(" union ");
        prepareOrentalMultiplesStatement();
        simple.addSql(" union ");
        prepareChdetailSinglesStatement();
        simple.addSql(" union ");
        prepareChdetailMultiplesStatement();
        simple.addSql(" order by 1 ,2 ,3 ");
        System.out.println(simple.getSql());

        return simple.getPs();
    }
    
    /**
     * Each registered unit of an 'S' plant code with its rental bookings. The outer join still
     * gives a unit with no booking one row, with null dates. The so_dd_rental test keeps only
     * rentals that have no so_dd_rental row.
     */
    private void prepareOrentalSinglesStatement() {

        String sql = 
            "select pd.cod,s.cod,o.date_from,o.date_due_back\n" +
            " from pdesc as pd \n" +
            " join singles as s on ( pd.cod = s.pdesc )\n" +
            " left outer join o_rental as o on ( o.pdesc = pd.cod and o.reg = s.cod )\n" +
            " left outer join pdesc_ext as PDX on ( PD.cod = PDX.pdesc )\n" +
            " left outer join hire_dept_group as DG on (PDX.dept_group = DG.nsuk)\n" +
            " left outer join hire_dept as D on (DG.hire_dept = D.nsuk)\n" +
            " left outer join cust_order as CO on ( o.order = CO.nsuk )   left outer join so_dd_rental as ddx on (o.nsuk = ddx.o_rental)\n" +
            " where pd.typ = 'S' and ddx.o_rental is null";
        
        simple.addSql(sql);
        
        
        // Each filter is added only when its property is set. Location, group and subgroup are
        // parsed with Integer.valueOf, which throws NumberFormatException on non-numeric text.
        if(isValueSet(PROPERTY_ASSETREGISTER)) {
            simple.addAndClause("and pd.asset_reg = ? ", valueToString(PROPERTY_ASSETREGISTER), Types.CHAR);
        }

        if(isValueSet(PROPERTY_LOCATION)) {
            // CO is outer-joined but tested in the where clause. Setting a location therefore also
            // drops units that have no rental or order.
            simple.addAndClause("and CO.location = ? ", Integer.valueOf(valueToString(PROPERTY_LOCATION)), Types.INTEGER);
        }
        
        if(isValueSet(PROPERTY_GROUP)) {
            simple.addAndClause("and D.nsuk = ? ", Integer.valueOf(valueToString(PROPERTY_GROUP)), Types.INTEGER);
            // The subgroup filter is only applied together with a group.
            if(isValueSet(PROPERTY_SUBGROUP)) {
                simple.addAndClause("and DG.nsuk = ? ", Integer.valueOf(valueToString(PROPERTY_SUBGROUP)), Types.INTEGER);
            }  
        }  
        
        if(isValueSet(PROPERTY_PLANTDESC)) {
            PlantDesc pd = (PlantDesc)valueToObject(PROPERTY_PLANTDESC);
            // This tests the rental's pdesc rather than pd.cod, so with it set, units that have no
            // rental row are left out.
            simple.addAndClause("and o.pdesc = ? ", pd.getCod(), Types.CHAR);
        }
    }
    
    /**
     * Rentals without a reg for 'M' plant codes. Reg is selected as null, so every booking of one
     * code falls into a single group.
     */
    private void prepareOrentalMultiplesStatement() {
        String sql = 
            "select pd2.cod,null as reg,o2.date_from,o2.date_due_back\n" +
            " from pdesc as pd2 \n" +
            " left outer join o_rental as o2 on ( o2.pdesc = pd2.cod and o2.reg is null )\n" +
            " left outer join pdesc_ext as PDX2 on ( PD2.cod = PDX2.pdesc )\n" +
            " left outer join hire_dept_group as DG2 on (PDX2.dept_group = DG2.nsuk)\n" +
            " left outer join hire_dept as D2 on (DG2.hire_dept = D2.nsuk)\n" +
            " left outer join cust_order as CO2 on ( o2.order = CO2.nsuk )   \n" +
            " left outer join so_dd_rental as ddx2 on (o2.nsuk = ddx2.o_rental)\n" +
            " where pd2.typ = 'M' and ddx2.o_rental is null";
        
        simple.addSql(sql);
        
        if(isValueSet(PROPERTY_ASSETREGISTER)) {
            simple.addAndClause("and pd2.asset_reg = ? ", valueToString(PROPERTY_ASSETREGISTER), Types.CHAR);
        }

        if(isValueSet(PROPERTY_LOCATION)) {
            simple.addAndClause("and CO2.location = ? ", Integer.valueOf(valueToString(PROPERTY_LOCATION)), Types.INTEGER);
        }
        
        if(isValueSet(PROPERTY_GROUP)) {
            simple.addAndClause("and D2.nsuk = ? ", Integer.valueOf(valueToString(PROPERTY_GROUP)), Types.INTEGER);
            if(isValueSet(PROPERTY_SUBGROUP)) {
                simple.addAndClause("and DG2.nsuk = ? ", Integer.valueOf(valueToString(PROPERTY_SUBGROUP)), Types.INTEGER);
            }  
        }  
        
        if(isValueSet(PROPERTY_PLANTDESC)) {
            PlantDesc pd = (PlantDesc)valueToObject(PROPERTY_PLANTDESC);
            simple.addAndClause("and o2.pdesc = ? ", pd.getCod(), Types.CHAR);
        }
    }
    
    private void handleScheduledFor(String sql) {
        Date startDate = new Date();
        if(isValueSet(PROPERTY_STARTDATE)) {
           startDate = getDate(PROPERTY_STARTDATE);
        }
        
        DateIntervalBean bean = (DateIntervalBean)valueToObject(PROPERTY_AVAILIBILITYRANGE);
        
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(startDate);
        cal.add(bean.getUnitType(), bean.getUnit());
        
        simple.addAndClause(sql + " >= ? ", startDate, Types.DATE);
        simple.addAndClause(sql + " <= ? ", cal.getTime(), Types.DATE);
    }
    
    /**
     * Chdetail bookings per unit of 'S' plant codes. Unlike the rental selects there is no
     * so_dd_rental test, and location is read from the chdetail row itself.
     */
    private void prepareChdetailSinglesStatement() {
        String sql = 
            "select pd3.cod,s3.cod,ch.date_from,ch.date_due_back\n" +
            " from pdesc as pd3 \n" +
            " join singles as s3 on ( pd3.cod = s3.pdesc )\n" +
            " left outer join chdetail as ch on ( ch.pdesc = pd3.cod and ch.reg = s3.cod )\n" +
            " left outer join pdesc_ext as PDX3 on ( PD3.cod = PDX3.pdesc )\n" +
            " left outer join hire_dept_group as DG3 on (PDX3.dept_group = DG3.nsuk)\n" +
            " left outer join hire_dept as D3 on (DG3.hire_dept = D3.nsuk)\n" +
            " where pd3.typ = 'S'";
        
        simple.addSql(sql);
        
        if(isValueSet(PROPERTY_ASSETREGISTER)) {
            simple.addAndClause("and pd3.asset_reg = ? ", valueToString(PROPERTY_ASSETREGISTER), Types.CHAR);
        }

        if(isValueSet(PROPERTY_LOCATION)) {
            simple.addAndClause("and ch.location = ? ", Integer.valueOf(valueToString(PROPERTY_LOCATION)), Types.INTEGER);
        }
        
        if(isValueSet(PROPERTY_GROUP)) {
            simple.addAndClause("and D3.nsuk = ? ", Integer.valueOf(valueToString(PROPERTY_GROUP)), Types.INTEGER);
            if(isValueSet(PROPERTY_SUBGROUP)) {
                simple.addAndClause("and DG3.nsuk = ? ", Integer.valueOf(valueToString(PROPERTY_SUBGROUP)), Types.INTEGER);
            }  
        }  
        
        if(isValueSet(PROPERTY_PLANTDESC)) {
            PlantDesc pd = (PlantDesc)valueToObject(PROPERTY_PLANTDESC);
            simple.addAndClause("and ch.pdesc = ? ", pd.getCod(), Types.CHAR);
        }
    }
    
    /**
     * Chdetail bookings without a reg for 'M' plant codes, again with reg selected as null so each
     * code forms one group.
     */
    private void prepareChdetailMultiplesStatement() {
        String sql = 
            "select pd4.cod,null as reg,ch2.date_from,ch2.date_due_back\n" +
            " from pdesc as pd4 \n" +
            " left outer join chdetail as ch2 on ( ch2.pdesc = pd4.cod and ch2.reg is null )\n" +
            " left outer join pdesc_ext as PDX4 on ( PD4.cod = PDX4.pdesc )\n" +
            " left outer join hire_dept_group as DG4 on (PDX4.dept_group = DG4.nsuk)\n" +
            " left outer join hire_dept as D4 on (DG4.hire_dept = D4.nsuk)\n" +
            " where pd4.typ = 'M'";
        
        simple.addSql(sql);
        
        if(isValueSet(PROPERTY_ASSETREGISTER)) {
            simple.addAndClause("and pd4.asset_reg = ? ", valueToString(PROPERTY_ASSETREGISTER), Types.CHAR);
        }

        if(isValueSet(PROPERTY_LOCATION)) {
            simple.addAndClause("and ch2.location = ? ", Integer.valueOf(valueToString(PROPERTY_LOCATION)), Types.INTEGER);
        }
        
        if(isValueSet(PROPERTY_GROUP)) {
            simple.addAndClause("and D4.nsuk = ? ", Integer.valueOf(valueToString(PROPERTY_GROUP)), Types.INTEGER);
            if(isValueSet(PROPERTY_SUBGROUP)) {
                simple.addAndClause("and DG4.nsuk = ? ", Integer.valueOf(valueToString(PROPERTY_SUBGROUP)), Types.INTEGER);
            }  
        }  
        
        if(isValueSet(PROPERTY_PLANTDESC)) {
            PlantDesc pd = (PlantDesc)valueToObject(PROPERTY_PLANTDESC);
            simple.addAndClause("and ch2.pdesc = ? ", pd.getCod(), Types.CHAR);
        }
    }
    
    @Override
    public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData) {
        QueryResultBean bean = new QueryResultBean();
        bean.setPdesc( (String)resultSetRowData[0]);
        bean.setReg((String)resultSetRowData[1]);
        bean.setFrom( (Date)resultSetRowData[2]);
        bean.setTo( (Date)resultSetRowData[3]);
        queryResultBeans.add(bean);
    }
    
    /**
     * Groups the sorted rows by plant code and reg. For example, rows (A,r1,d1), (A,r1,d2),
     * (A,r2,null), (B,null,d3) give three beans: A/r1 with two intervals, A/r2 with none, and
     * B/null with one.
     */
    public void populateTableModelFromBookingBeans() {
        for(QueryResultBean bean : queryResultBeans) {
            if(currentPdesc == null) {
                      currentPdesc = bean.getPdesc();
                      currentReg = bean.getReg();
                      currentPlantBookingRowBean = new PlantBookingRowBean();
                      currentPlantBookingRowBean.setPdesc(currentPdesc);
                      currentPlantBookingRowBean.setReg(currentReg);
                      // A null start date means the outer join found no booking. The item still
                      // gets a bean, just with no interval.
                      if(bean.getFrom() != null) {         
                          currentPlantBookingRowBean.addFromToInterval(bean.getFrom(), bean.getTo());
                      }
            } else {
                  
                  // Objects.equals is used because reg is null for multiple plant, and a plain
                  // equals call on it would throw.
                  if(currentPdesc.equals(bean.getPdesc()) && Objects.equals(currentReg, bean.getReg())) {
                      if(bean.getFrom() != null) {         
                          currentPlantBookingRowBean.addFromToInterval(bean.getFrom(), bean.getTo());
                      }
                  } else {
                      // The key changed, so the finished group is stored before a new one starts.
                      bookingBeans.add(currentPlantBookingRowBean);
                      currentPdesc = bean.getPdesc();
                      currentReg = bean.getReg();
                      currentPlantBookingRowBean = new PlantBookingRowBean();
                      currentPlantBookingRowBean.setPdesc(currentPdesc);
                      currentPlantBookingRowBean.setReg(currentReg);
                      if(bean.getFrom() != null) {         
                          currentPlantBookingRowBean.addFromToInterval(bean.getFrom(), bean.getTo());
                      }
                  }
            }
        }
        
        // Adds the last group (none when the query gave no rows).
        if(currentPlantBookingRowBean != null) {
            bookingBeans.add(currentPlantBookingRowBean);
        }
        
        Date startDate = new Date();
        if(isValueSet(PROPERTY_STARTDATE)) {
           startDate = getDate(PROPERTY_STARTDATE);
        }
        
        // Row width is taken from thisTM's column count, so getTM must have built the model before
        // this method runs.
        PlantBookingDataRowFactory factory = new PlantBookingDataRowFactory(thisTM.getColumnCount(), startDate);
        
        for(PlantBookingRowBean bean : bookingBeans) {
             thisTM.addDataRow(factory.getDataRowFromPlantBookingRowBean(bean));
        }
       
    }
    
    
    
    /**
     * Both collections are rebuilt fresh, so repeated calls do not pile up entries.
     */
    public DCSComboBoxModel getDateIntervalComboBoxModel() {
        shadow = new HashMap();
        data = new Vector();
        populateComboBoxModel( factory.buildDateIntervalBeans() );
        return new DCSComboBoxModel(data, shadow);
    }
    
    /**
     * Description i goes into data at index i and bean i under key i. For example, three beans
     * give indices 0, 1, 2 in both.
     */
    private void populateComboBoxModel(List<DateIntervalBean> beans) {
        int index = 0;
        for(DateIntervalBean bean : beans) {
            data.add(index, bean.getDescription());
            shadow.put(new Integer(index), bean);
            index++;
        }
    }
    
   
}
