/*
 * Turns a collection of ExportBean transactions into a comma-separated text file with one
 * fixed-width line per transaction whose net amount is non-zero, reporting progress and notes to
 * listeners as it goes. The constructor takes the beans by reference, and setPeriod must be called
 * before process because the period's string names the output file. process first builds every row
 * in memory, then writes the file. While building rows it may swap the account code for an older
 * one through the conv_customer table, and it resolves each nominal code through
 * ExternalNominalCodeFactory. File errors surface as ApplicationException.
 */
package ie.torletec.sage;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.Period;
import ie.galrirel.common.Progressable;
import ie.torletec.sage.externalNominalCode.ExternalNominalCode;
import ie.torletec.sage.externalNominalCode.ExternalNominalCodeFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProcessExportSageFile extends Progressable 
{

	/**
	 * The directory and any missing parents are created on the first export that finds it absent.
	 */
	public static final String _EXPORT_DIRECTORY  = "c:/dcs-java/Sage";
	private Collection<ExportBean> beans;
	private Period period;
	
	/**
	 * Each format pads one field to a minimum width and appends its comma, so printing the
	 * thirteen strings back to back yields a CSV line; widths are minimums, not limits, so longer
	 * values are never cut.
	 */
	private String format1 = "%1$-2s,";
	
	private String format2 = "%1$-8s,";
	
	private String format3 = "%1$-8s,";
	
	/**
	 * Right-aligns the department as an integer three wide, for example 5 becomes "  5,".
	 */
	private String format4 = "%1$3d,";

	/**
	 * Writes the date as day/month/four-digit year, for example "07/03/2021,".
	 */
	private String format5 = "%1$td/%1$tm/%1$tY,";
	
	private String format6 = "%1$-30s,";
	
	private String format7 = "%1$-60s,";
	
	/**
	 * Right-aligns a decimal eleven wide with two places, for example 1234.5 becomes "
	 * 1234.50,".
	 */
	private String format8 = "%1$11.2f,";
	
	private String format9 = "%1$-3s,";
	
	private String format10 = "%1$11.2f,";
	
	private String format11 = "%1$11.2f,";
	
	private String format12 = "%1$-30s,";
	
	/**
	 * The last field has no trailing comma, so lines do not end with a separator.
	 */
	private String format13 = "%1$-32s";
	
	/**
	 * Constructor
	 * 
	 * @param data 
	 * 		List of transactions to export
	 */
	public ProcessExportSageFile(Collection data)
	{
	
		// Only the reference is kept, so later additions to the same collection are exported,
		// while the note below reports the size at construction time.
		beans = data;
		
		fireIndeterminate(true);
		fireNoteChange("Exporting " + data.size() + " transactions...");
		

	}
	
	/**
	 * Set the period.
	 * @param period
	 * used for the filename
	 */
	public void setPeriod(Period period)
	{
		this.period = period;
		
	}
	
	/**
	 * Override process
	 */
	@SuppressWarnings("unchecked")
	public void process()
	{

    	// All rows are built before the file is touched, so an exception from a lookup stops the
    	// export before any existing file is overwritten.
    	Collection<List> data = new ArrayList<List>();
		List row = null;
		
		int size = beans.size();
		int counter = 0;
		float progress = 0.0F;
		
		fireProgressChange(0);
		fireNoteChange("Formatting...");
		fireIndeterminate(false);
		
		
		//format data
        
		//each bean represents a row
        for (ExportBean bean : beans)
        {

        	// compareTo is used rather than equals so that 0, 0.00 and -0.0 all count as zero
        	// regardless of scale.
        	if (bean.getNetAmount().compareTo(BigDecimal.ZERO) == 0)
        	{
        		continue;
        	}
        	
        	String accountCode = "";
        	
			    // When the configuration asks for it, the account reference is replaced by its old
			    // code from conv_customer; with no match the reference itself is kept.
			    if ( SystemConfiguration.isSageExportUsingConvSupplier() == true )
				{				
					accountCode = getConvCustomer(bean.getAccountReference());
				}
			    else
			    {
			    	accountCode = bean.getAccountReference();
			    }
        	
        	
        	
        	//formatting start
        	
        	row = new ArrayList();
        	row.add(0, String.format(format1, bean.getTransactionType()));
        	
        	// The code is trimmed before padding so stored spaces do not push the field past its
        	// width.
        	row.add(1, String.format(format2, accountCode.trim()));
        	
        	
        	
        	row.add(2, String.format(format3, getExternalNominalCode(bean)));
        	
        	row.add(3, String.format(format4, bean.getDepartment()));
        	
        	row.add(4, String.format(format5, bean.getTransactionDate()));
        	
        	row.add(5, String.format(format6, bean.getTransactionReference()));
        	
        	row.add(6, String.format(format7, bean.getTransactionDetails()));
        	
        	// The sign is dropped and the amount is rounded half-up, so -12.345 is written as "
        	// 12.35,".
        	row.add(7, String.format(format8, bean.getNetAmount().abs().setScale(2, BigDecimal.ROUND_HALF_UP)));
        	
        	// The tax code gets a "T" prefix and is padded to three characters, so a code of 1
        	// becomes "T1 ,".
        	row.add(8, String.format(format9, "T" + bean.getTaxCode().toString()));
        	
        	// Tax rounds half-down, unlike the net amount, so 2.345 becomes 2.34 where the net
        	// column would give 2.35.
        	row.add(9, String.format(format10, bean.getTaxAmount().abs().setScale(2, BigDecimal.ROUND_HALF_DOWN)));
        	
        	// The exchange rate keeps its sign; only the scale is set.
        	row.add(10, String.format(format11, bean.getExchangeRate().setScale(2, BigDecimal.ROUND_HALF_DOWN)));
        	
        	row.add(11, String.format(format12, bean.getExtraReference()));
        	row.add(12, String.format(format13, bean.getUsername()));
        	
        	//formatting finished
        	
        	data.add(row);
        	
        	// Integer arithmetic yields whole percentages: for row 3 of 8, 300 / 8 gives 37.
        	progress = (counter * 100) / size;
    		fireProgressChange( (int)progress );
    		
    		counter++;
			
        }
        
        //write list of rows to file
        
        File directory = new File(_EXPORT_DIRECTORY);
        
        if (!directory.exists())
        {
        	directory.mkdirs();
        }
       
        // The name is the period's string followed by "SAGE.csv", so exporting the same period
        // again truncates and rewrites the same file.
        File file = new File(_EXPORT_DIRECTORY + "/" + this.period.toString() + "SAGE.csv");
        
        if (!file.exists())
        {
        	try
			{				
				file.createNewFile();
			}
        	catch (IOException io)
			{
        		throw new ApplicationException(io.getLocalizedMessage());
			}
        }
		
        // The write pass restarts the progress bar from zero.
        size = beans.size();
		counter = 0;
		progress = 0.0F;
		
		fireProgressChange(0);
		fireNoteChange("Writing to file...");
		fireIndeterminate(false);
        
		//write to file
		try
		{
			PrintWriter writer = new PrintWriter(file);
			for (List<String> strings : data) 
			{
				for (String string : strings) 
				{
					// Each field already ends with its own comma, so the fields are printed with
					// no separator between them.
					writer.print(string);
				}
				
				writer.println();
				
				progress = (counter * 100) / size;
	    		fireProgressChange( (int)progress );
	    		
	    		counter++;
			}
			
			writer.flush();
			writer.close();
			
			file = null;

		}
		catch (IOException io)
		{
			throw new ApplicationException(io.getLocalizedMessage());
		}
        
	}
	
	/**
	 * Look up the old customer code for the given (new) account code,
	 * falling back to the given code when no conversion exists.
	 */
	private String getConvCustomer(final String accountCode)
	{
	
		// Only the first matching row is used if several share the same new_code.
		String sql = "select old_code from conv_customer where new_code = ? ";
		String ret = accountCode;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		 try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setString(1, accountCode);
			rs = Helper.executeQuery(ps);
			
			if (rs.next())
			{
				ret = rs.getString("old_code");
			}
		}
		catch (SQLException serr)
		{
			// The unchecked wrapper aborts process during the formatting pass, before the file is
			// created.
			throw new RuntimeException(serr);
		}
		
		Helper.killPreparedStatement(ps);
		Helper.killResultSet(rs);
		
		return ret;
		
	}
	
			
	private String getExternalNominalCode(ExportBean bean)
	{
		// A new factory is built per bean; it chooses between the discount and the plain lookup
		// strategy.
		ExternalNominalCodeFactory factory = new ExternalNominalCodeFactory(bean);
		return factory.constructExternalNominalCode().getExtNominalCode();
	}
}
