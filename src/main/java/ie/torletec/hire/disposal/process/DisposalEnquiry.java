/*
 * Runs a disposal enquiry. prepareSQL turns the filter values held under the keys below into a
 * query over disposals, joined to purchase links, plant descriptions, disposal types and serial
 * numbers. processRow turns each Disposals object and its result row into a DisposalBean, or into
 * a YOPBean in year-of-purchase mode, and adds invoice-based proceeds and a display description.
 * The yop flag is fixed at construction and chooses the join order, the sort order, the bean type,
 * and whether proceeds and year are set. getColumns and convertMap describe the output columns and
 * the active filters for display.
 */
package ie.torletec.hire.disposal.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.Period;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.Disposals;
import ie.torletec.hire.PlantItemType;
import ie.torletec.hire.disposal.beans.DisposalBean;
import ie.torletec.hire.disposal.beans.YOPBean;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class DisposalEnquiry extends AbstractEnquiry<DisposalBean>
{

    /**
     * Keys under which filter values are stored with setObject and read with getObject; FROM_DATE
     * and TO_DATE also serve as labels in convertMap.
     */
    public static final String FROM_DATE = "From date";
    public static final String TO_DATE = "To date";
    public static final String FROM_PERIOD = "From period";
    public static final String TO_PERIOD = "To period";
    public static final String ITEM_TYPE = "Type";
    public static final String NOMINAL_PERIOD = "nominal";
    public static final String SALES_PERIOD = "sales";
    public static final String YOP = "yop";
    public static final String COSTED = "costed";

    public static final int VALUE_COSTED = 0;
    public static final int VALUE_UNCOSTED = 1;

    /**
     * Year-of-purchase mode, set only through the boolean constructor.
     */
    private boolean yop = false;
    private SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy");

    public DisposalEnquiry()
    {
        super();
        // convertMap reports "Sales" while this stays set; prepareSQL filters on sales_period
        // unless NOMINAL_PERIOD is set.
        setObject(SALES_PERIOD, Boolean.TRUE);
    }

    public DisposalEnquiry(boolean yop)
    {
        // Calls the default constructor first so the sales-period default also applies in yop
        // mode.
        this();
        this.yop = yop;
    }

    @Override
    protected PreparedStatement prepareSQL() 
    {
        DCSPreparedStatement stat = new DCSPreparedStatement();
        if (yop)// Left join dispxref as there might not necessarily be a link.
        { 
            // qty is the linked dispxref quantity when a link exists, else the disposal quantity,
            // and dispqty carries the raw disposal quantity so processRow can restore its sign.
            // Each linked purchase can give its own row, and the inner join to pdesc drops
            // disposals with no matching plant description.
            stat.addColumns("distinct d.ser,d.asset_reg,d.pdesc,d.reg,d.dat, "
                    + " case when(x.qty is not null) then  x.qty  else   d.qty  end as qty , "
                    + " d.unit_cost,d.unit_depn,d.unit_sell,d.depot,d.cust,d.location,d.invoice_ref,d.disposal_type, "
                    + " d.sales_period,d.nominal_period,t.description as type,c.dat as purchased, p.desc1 as desc1,s.serial_no as serial ,d.qty as dispqty ");
            String tableString = "disposals as d left outer join dispxref as x on (d.ser = x.disposal) left outer join pcost as c on (x.purchase = c.ser) "
                    + "left outer join disptypes as t on t.cod = d.disposal_type join pdesc as p on (p.asset_reg = d.asset_reg and p.cod = d.pdesc) "
                    + "left outer join singles as s on (s.pdesc = d.pdesc and s.asset_reg = d.asset_reg and s.cod = d.reg) ";
            stat.addTables(tableString);
            // Sorting by the linked purchase date first groups rows by purchase date.
            stat.addOrderBys("c.dat, d.pdesc, d.reg");
        }
        else
        {
            // Unlike yop mode, the linked quantity takes the sign of the disposal quantity here;
            // for example, d.qty -2 with x.qty 2 gives qty -2.
            stat.addColumns("distinct d.ser,d.asset_reg,d.pdesc,d.reg,d.dat,  "
                    + "case when(x.qty is not null) then  "
                    + "case when(d.qty < 0) then (0 -  x.qty) else x.qty end "
                    + " else   d.qty  end as qty,  "
                    + " d.unit_cost,d.unit_depn,d.unit_sell,d.depot,d.cust,d.location,d.invoice_ref,d.disposal_type, "
                    + " d.sales_period,d.nominal_period,t.description as type,c.dat as purchased, p.desc1 as desc1,s.serial_no as serial ,d.qty as dispqty ");
            String tableString = "disposals as d left outer join disptypes as t on t.cod = d.disposal_type "
                    + "join pdesc as p on (p.asset_reg = d.asset_reg and p.cod = d.pdesc) "
                    + "left outer join dispxref as x on (d.ser = x.disposal) left outer join pcost as c on (x.purchase = c.ser) "
                    + "left outer join singles as s on (s.pdesc = d.pdesc and s.asset_reg = d.asset_reg and s.cod = d.reg) ";
            stat.addTables(tableString);
            stat.addOrderBys("d.pdesc, d.reg");
        }

        if (isValueSet(FROM_DATE))
        {
            stat.addParameter(new DCSParameter(" and ", "d.dat", ">=", getDate(FROM_DATE)));
        }
        if (isValueSet(TO_DATE))
        {
            stat.addParameter(new DCSParameter(" and ", "d.dat", "<=", getDate(TO_DATE)));
        }
        // A period bound is used only when no date is given for the same end, so dates override
        // periods; NOMINAL_PERIOD switches the column from sales_period to nominal_period.
        if (isValueSet(FROM_PERIOD) && !isValueSet(FROM_DATE))
        {
            Period p = (Period) getObject(FROM_PERIOD);
            if (p != null)
            {
                if (isValueSet(NOMINAL_PERIOD))
                {
                    stat.addParameter(new DCSParameter(" and ", "d.nominal_period", ">=", p.getDate()));
                }
                else
                {
                    stat.addParameter(new DCSParameter(" and ", "d.sales_period", ">=", p.getDate()));
                }
            }
        }
        if (isValueSet(TO_PERIOD) && !isValueSet(TO_DATE))
        {
            Period p = (Period) getObject(TO_PERIOD);
            if (p != null)
            {
                if (isValueSet(NOMINAL_PERIOD))
                {
                    stat.addParameter(new DCSParameter(" and ", "d.nominal_period", "<=", p.getDate()));
                }
                else
                {
                    stat.addParameter(new DCSParameter(" and ", "d.sales_period", "<=", p.getDate()));
                }
            }
        }
        if (isValueSet(ITEM_TYPE))
        {
            // Filters on the plant description's type using the item type's single-letter code.
            stat.addParameter(new DCSParameter("p.typ", ((PlantItemType) getObject(ITEM_TYPE)).getSingleLetterRepresentation()));
        }
        if (isValueSet(YOP))
        {
            // Builds 1 January and 31 December of the given year and bounds the linked purchase
            // date c.dat inclusively, so rows with no linked purchase (null c.dat) fail both
            // comparisons and are dropped.
            int year = ((Integer)getObject(YOP)).intValue() ;
            java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
            gc.set(Calendar.DAY_OF_MONTH,1);
            gc.set(Calendar.MONTH,0);
            gc.set(Calendar.YEAR, year);
            Date start = gc.getTime();
            gc.set(Calendar.DAY_OF_MONTH, 31);
            gc.set(Calendar.MONTH,11);
            Date end = gc.getTime();
            stat.addParameter(new DCSParameter(" and ", "c.dat", ">=", start));
            stat.addParameter(new DCSParameter(" and ", "c.dat", "<=", end));
        }
        try
        {
            // prepareSQL declares no checked exceptions, so a SQLException is rethrown inside
            // WrappedException.
            return stat.getPreparedStatement();
        }
        catch (SQLException ex)
        {
            throw new WrappedException(ex);
        }

    }

    /**
     * Builds the display bean for one row: it restores the sign of the quantity in yop mode, reads
     * an invoice line to get a per-unit sell price, sets the purchase date, serial and type, and
     * joins them into a description.
     */
    @Override
    public BusinessObject processRow(BusinessObject object, ResultSet results)
    {
        Disposals disp = (Disposals) object;        
        DisposalBean bean = null;
        // Finds invoice detail lines for this disposal with the same plant code and customer, and
        // the same reg when the disposal has one; the reg test here must match the one before
        // binding parameter 4.
        String purchaseDateSql = "select a.goods as sellprice , a.qty as totQty ,a.doc_type from iddetail as a "
        + "  left join ihead as b on ( a.cust = b.cust and a.ref = b.ref and a.location = b.location and a.doc_type = b.doc_type ) "
        + " where disposal = ? "
        + " and pdesc = ? "
        + " and a.cust = ? "; 
        if (disp.getReg() != null && !disp.getReg().isEmpty())
        {
            purchaseDateSql += " and a.reg = ? ";
        }
        int signqty = 0;
        if (yop)
        {
            try
            {
                // dispqty is the raw disposal quantity; if the column cannot be read, it counts as
                // 0 and no sign change happens.
                signqty = results.getInt("dispqty");
            }
            catch (SQLException serr)
            {
                signqty = 0;
            }
            if (signqty < 0)
            {
                // A negative disposal quantity forces the object's quantity to be zero or negative
                // before the YOPBean is built from it; for example, dispqty -2 with linked qty 2
                // sets qty to -2.
                disp.setQty((disp.getQty() <= 0 ? disp.getQty() : -disp.getQty()));
            }
            bean = new YOPBean((Disposals) object);
        }
        else
        {
            bean = new DisposalBean((Disposals) object);
        }
        try
        {
            String description = results.getString("desc1");
            bean.setDisposalTypeDescription(results.getString("type"));
            BigDecimal sellPrice = BigDecimal.ZERO;
            // Defaults to 1 so the divisor below is never zero.
            int totQty = 1;
            try
            {
                PreparedStatement stat = DBConnection.getConnection().prepareStatement(purchaseDateSql);                
                stat.setInt(1, results.getInt("ser"));
                stat.setString(2, disp.getPdesc());
                stat.setString(3, disp.getCust());
                if (disp.getReg() != null && !disp.getReg().isEmpty())
                {
                    stat.setString(4, disp.getReg());
                }            
                ResultSet rsPurchaseDate = stat.executeQuery();
                // Only the first matching invoice line is used.
                if (rsPurchaseDate.next())
                {
                    sellPrice = rsPurchaseDate.getBigDecimal("sellprice");
                    // The divisor is totQty times the size of the row quantity; for example, goods
                    // 50 with a non-yop row qty of -2 gives totQty -2 and absqty 2, so 50 / -4 =
                    // -12.50. In yop mode totQty is the invoice line quantity, negated when the
                    // disposal quantity is negative.
                    int absqty = results.getInt("qty") >= 0
                            ? results.getInt("qty")
                            : -results.getInt("qty");
                    if (yop)
                    {
                        if (signqty < 0)
                        {
                            totQty = rsPurchaseDate.getInt("totQty") * -1;
                        }
                        else
                        {
                            totQty = rsPurchaseDate.getInt("totQty");
                        }
                    }
                    else
                    {
                        totQty = results.getInt("qty");
                    }
                    // A zero quantity is replaced by 1 to avoid dividing by zero.
                    if (totQty == 0)
                    {
                        totQty = 1;
                    }
                    sellPrice = sellPrice.divide(new BigDecimal(totQty).multiply(new BigDecimal(absqty)), 2, RoundingMode.HALF_DOWN);
                }
                rsPurchaseDate.close();
            }
            catch (SQLException serr)
            {
                throw new RuntimeException(serr);
            }
            // The purchase date comes from the linked pcost row and is null when the disposal has
            // no dispxref link.
            Date purchaseDate = results.getDate("purchased");
            bean.setPurchased(purchaseDate);
            if (yop)
            {
                if (purchaseDate == null)
                {
                   // For a row with no linked purchase, looks up the latest pcost date for the
                   // plant code, and also for the reg when the row has one.
                   boolean singleItem = results.getString("reg") != null;
                    String sql = "select dat from pcost where pdesc = ? ";
                    if (singleItem)
                    {
                        sql += " and reg = ? ";
                    }
                    sql += " order by dat desc ";
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    try
                    {
                        ps = DBConnection.getConnection().prepareStatement(sql);
                        ps.setString(1, results.getString("pdesc"));
                        if (singleItem)
                        {
                            ps.setString(2, results.getString("reg"));
                        }
                        rs = ps.executeQuery();
                        if (rs.next())
                        {
                            purchaseDate = rs.getDate("dat");
                        }
                    }
                    catch (SQLException serr)
                    {
                        throw new RuntimeException("Failed to find pcost dat", serr);
                    }
                    
                }
                // When no invoice price was found or it is zero, proceeds fall back to unit sell
                // times the quantity, which may have been made negative above; for example, 12.50
                // and -2 give -25.00.
                if (sellPrice.compareTo(BigDecimal.ZERO) == 0)
                {
                    sellPrice = disp.getUnitSell().multiply(new BigDecimal(disp.getQty()));
                }
                bean.setProceeds(sellPrice);                
            }
            String serial = results.getString("serial");
            if (serial != null)
            {
                bean.setSerial(serial);
            }
            String type = results.getString("type");
            if (type != null)
            {
                bean.setDisposalTypeDescription(type);
            }
            // Joins the trimmed description, serial and type; for example, "Mixer", "A1" and
            // "Sold" give "Mixer Serial:A1  Sold", with two spaces before the type.
            bean.setDescription(((description != null ? description.trim() : ""))
                    + ((serial != null ? " Serial:" + serial.trim() + " " : ""))
                    + ((type != null ? " " + type.trim() : "")));
            if (yop)
            {
            	// The year is the four-digit purchase year, or an empty string when there is no
            	// purchase date.
            	if (bean.getPurchased() != null)
            	{
            		((YOPBean)bean).setYear(yearFormatter.format(bean.getPurchased()));
            	}
                else
                {
                    ((YOPBean)bean).setYear("");
                }
            }
            return bean;
        }
        catch (SQLException sql)
        {
            throw new WrappedException(sql);
        }

    }

    @Override
    public BusinessObject getBusinessObject()
    {
        // Returns an empty bean of the same class that processRow builds in this mode.
        if (!yop)
        {
            return new DisposalBean();
        }
        else
        {
            return new YOPBean();
        }
    }

    @Override
    public boolean isNormal()
    {
        return false;
    }

    @Override
    public LinkedMap getColumns()
    {
        // Maps each column heading to the bean property shown under it; Profit reads pod, and Year
        // appears only in yop mode.
        LinkedMap map = new LinkedMap();
        map.put("Plant", "pdesc");
        map.put("Reg", "reg");
        map.put("Description", "description");
        map.put("Loc", "location");
        map.put("Customer", "cust");
        map.put("Invoice", "invoiceRef");
        map.put("Date", "dat");
        map.put("Purchased", "purchased");
        map.put("Qty", "qty");
        map.put("Cost", "cost");
        map.put("Depn", "depn");
        map.put("W.D.V", "wdv");
        map.put("Proceeds", "proceeds");
        map.put("Profit", "pod");
        map.put("Serial", "serial");
        if (yop)
        {
            map.put("Year", "year");
        }
        return map;
    }

    @Override
    public Map convertMap()
    {
        // Builds a readable summary of the active filters and follows prepareSQL's rule that a
        // date overrides the period at the same end; the period-type label appears only with a
        // From period.
        getMap();
        LinkedMap converted = new LinkedMap();

        Date fromD = getDate(FROM_DATE);
        if (fromD != null)
        {
            converted.put(FROM_DATE, formatDateToString(fromD));
        }
        Date toD = getDate(TO_DATE);
        if (toD != null)
        {
            converted.put(TO_DATE, formatDateToString(toD));
        }

        Period fromP = (Period) getObject(FROM_PERIOD);
        if (fromP != null && fromD == null)
        {
            if (isValueSet(SALES_PERIOD))
            {
                converted.put("Period", "Sales");
            }
            else
            {
                converted.put("Period", "Nominal");
            }
            converted.put("From Period", fromP.toString());
        }
        Period toP = (Period) getObject(TO_PERIOD);
        if (toP != null && toD == null)
        {
            converted.put("To Period", toP.toString());
        }
        if (yop)
        {
            Object year = getObject(YOP);
            if (year != null)
            {
                // In yop mode, shows the filtered purchase year under "Purchased".
                converted.put("Purchased", year.toString());
            }
        }
        return converted;
    }

    private String formatDateToString(Date date)
    {
        return Helper.formatUKDate(date);
    }
}
