/*
 * Runs the hire_docket stored procedure for one docket and collects its rows into a 43-column
 * table model for reporting. Callers set the docket number, docket type and location under the
 * three key constants, and buildSQL checks all three and turns them into the call text. Each
 * returned row goes through addDataRow into the model that getTM creates once and then reuses. The
 * printing methods produce no output: two return at once and two throw
 * UnsupportedOperationException.
 */
package ie.torletec.hire.contract.report;

import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.report.Reportable;

import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

/**
 * Defines a process used to create a reportable TM for Dockets
 *
 */
public class HireDocketReportProcess extends AbstractEnquiryProcess implements Reportable
{
    /**
     * Value keys read back with isValueSet and getInt; each must hold an int before buildSQL runs.
     */
    public static final String DOCKET_NO = "DocketNo";
    public static final String DOCKET_TYPE = "DocketType";
    public static final String LOCATION = "LOCATION";

    @Override
    protected String buildSQL()
    {
        // All three checks run before any text is built, so a missing value fails with
        // JDataRuntimeException instead of yielding a call with an empty argument.
        if( ! isValueSet(DOCKET_NO) )
        {
            throw new JDataRuntimeException("Docket Number not set");
        }

        if( ! isValueSet(DOCKET_TYPE) )
        {
            throw new JDataRuntimeException("Docket type not set");
        }

        if( ! isValueSet(LOCATION) )
        {
            throw new JDataRuntimeException("Location not set");
        }

        StringBuilder sql = new StringBuilder();
        // Example: docket 123, type 2 and location 1 give {call hire_docket(123, 2, 1)}; the ints
        // go into the text directly, in that argument order.
        sql.append("{call hire_docket(")
            .append(getInt(DOCKET_NO))
            .append(", ")
            .append(getInt(DOCKET_TYPE))
            .append(", ")
            .append(getInt(LOCATION))
            .append(")}");

        return sql.toString();
    }
    
    public static DCSTableModel getReportableTM()
    {
    	// Reportable TableModel
        String[] cols = {  "Doc Type"
								,"Doc Type #"
								,"Doc #"
								,"Date"
								,"Time"
								,"Location #"
								,"Location"
								,"Operator #"
								,"Operator"
								,"Manual Ref"
								,"Depot #"
								,"Cust Cod"
								,"Cust Name"
								,"Cust Addr 1"
								,"Cust Addr 2"
								,"Cust Addr 3"
								,"Cust Addr 4"
								,"Header Note"
								,"Requested"
								,"Promised"
								,"Completed"
								,"Invoiced"
								,"Driver #"
								,"Driver"
								,"Status"
								,"Site #"
								,"Site"
								,"Site Add1"
								,"Site Add2"
								,"Deposit"
								,"Line Type"
								,"Cont Location"
								,"Contract"
								,"Contract Line"
								,"Qty"
								,"Days"
								,"Total Days"
								,"Code"
								,"Description"
								,"Charge Period"
                                ,"Line Note"
                                ,"Charge Rate"
                                ,"Order No"};

        Class ic = Integer.class;
        Class sc = String.class;
        Class dc = Date.class;
        Class bdc = BigDecimal.class;
        // Types line up with cols by position, 43 each; for example index 29, Deposit, is
        // BigDecimal. This order places Site Add1 and Site Add2 before Deposit, unlike
        // HireDocketFactory, so that class's index constants do not address this model.
        Class[] types = {sc, ic, ic, dc, dc, ic, sc, ic, sc, ic,
        				ic, sc, sc, sc, sc, sc, sc, sc, dc, dc, dc, ic, ic, sc, ic, ic,
        				sc, sc, sc, bdc, ic, ic, ic, ic, ic, ic, ic, sc, sc, sc, sc, bdc, sc};
        
		DCSTableModel newTM = new DCSTableModel( cols, types );

		return newTM;
    }

    @Override
    public TableModel getTM()
    {
        if( thisTM == null )
        {
        	thisTM = getReportableTM();
        }

        return thisTM;
    }

    @Override
    public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
    {
        DCSTableModel tm = (DCSTableModel) getTM();
        ((DCSTableModel)getTM()).addDataRow(resultSetRowData);
    }

    @Override
    public void print()
    {
        
    }
    
	public void preview()
	{
		
	}

	public void print(PrinterJob pj) 
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void print(boolean showPrintDialog, PrinterJob pj, int printLogo) 
	{
	    throw new UnsupportedOperationException("Not supported yet."); 
	}
    
}
