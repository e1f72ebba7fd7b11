/*
 * Shared base for worklist enquiries. It names the filter keys that subclasses read when building
 * their SQL, and it supplies a default result table model that is created on the first getTM call.
 */
package ie.torletec.hire.worklist;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.Date;

import javax.swing.table.TableModel;

public abstract class AbstractWorklistEnquiry extends AbstractEnquiryProcess {

    /**
     * Keys under which filter values are stored, later tested with isValueSet and read back by
     * subclasses.
     */
    public final static String PROPERTY_NSUK = "nsuk";
    public final static String PROPERTY_PDESC = "pdesc";
    public final static String PROPERTY_PLANT_REF = "plant_ref";
    public final static String PROPERTY_RATE = "rate";
    public final static String PROPERTY_DATE_OUT = "date_out";
    public final static String PROPERTY_DATE_IN = "date_in";
    public final static String PROPERTY_DURATION = "duration";
    public final static String PROPERTY_TIME_CHARGED = "time_charged";
    public final static String PROPERTY_CUST = "customer";
    public final static String PROPERTY_SITE = "site";
    public final static String PROPERTY_LOCATION = "location";
    public final static String PROPERTY_LINE_TYPE = "line type";
    public final static String PROPERTY_GOODS = "goods";
    public final static String PROPERTY_GOODS_OP = "goods op";
    public final static String PROPERTY_DEPT = "dept";
    public final static String PROPERTY_DEPT_GRP = "dept group";
    public final static String PROPERTY_SALES_DEPT = "sales dept";
    public final static String PROPERTY_SALES_DEPT_GRP = "sales dept group";
    public final static String PROPERTY_WORKLIST = "worklist";
    public final static String PROPERTY_DRIVER = "driver";
    public final static String PROPERTY_TRUCK = "truck";
    public final static String PROPERTY_STATUS = "status";
    public final static String PROPERTY_EXCL_COMPLETED = "excl compl";

    public AbstractWorklistEnquiry() {
        super();
    }

    /**
     * Builds the model only once, so rows added later go into the same model instance.
     */
    public TableModel getTM() {
        if (thisTM == null) {
            thisTM = createTableModel();
        }
        return thisTM;
    }

    /**
     * Static, so the layout can be built without an enquiry instance. The 13 visible columns and
     * their classes pair up by position: Qty, the eighth, is BigDecimal, and From and To are SQL
     * dates. The three shadow columns carry nsuk, the Worklist and binId alongside each row.
     */
    public static DCSTableModel createTableModel() {
        Class<String> s = String.class;
        Class<BigDecimal> b = BigDecimal.class;
        Class<java.sql.Date> d = java.sql.Date.class;
        Class<Integer> i = Integer.class;

        String[] columns = {"Type", "Status","Dept","Dept Group","Code","Number","Description","Qty","Customer","Name","Location","From","To"};
        Class[] classes = {s,s,s,s,s,s,s,b,s,s,s,d,d};

        String[] shadowColumns = {"nsuk", "worklist", "binId"};
        Class[] shadowClasses = {i, Worklist.class, i};

        return new DCSTableModel(columns, classes, shadowColumns, shadowClasses);
    }

}
