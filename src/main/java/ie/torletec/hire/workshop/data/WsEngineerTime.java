package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.interfaces.InterfaceEngineerTime;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Wraps one row of ws_engineer_time: hours, cost and invoice rates for an engineer on a task.
 */
public class WsEngineerTime implements BusinessObject,
		InterfaceEngineerTime
{

	private static EntityTable thisTable = null;

	static
	{
		String[] pks =
		{ "nsuk" }

		;
		thisTable = new EntityTable("ws_engineer_time", WsEngineerTime.class,
				pks);
	}

	public WsEngineerTime()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public WsEngineerTime(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The three money columns start at zero, not null, so new rows can be summed straight away.
	 * For example, 0 hours at 0 per hour gives 0.
	 */
	private void initialise()
	{
		setCostPerHour(BigDecimal.valueOf(0L));
		setHoursWorked(BigDecimal.valueOf(0L));
		setInvoicePerHour(BigDecimal.valueOf(0L));
	}

	/** Find a row based on its Primary Key. */
	public final static WsEngineerTime findbyPK(Integer key)
	{
		return (WsEngineerTime) thisTable.loadbyPK(key);
	}

	/**
	 * Find something using a hashmap of parameters
	 */
	public static WsEngineerTime findbyHashMap(HashMap key,
			String mappedstatement)
	{
		return (WsEngineerTime) thisTable.loadbyHashMap(key, mappedstatement);
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	private JDataRow myRow = null;

	public void setRow(JDataRow row)
	{
		this.myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Either delete or revert the current row depending on whether it already
	 * exists in the database (delete if <Em>not</EM> exists in db).
	 */
	public final void cancel()
	{
		// A row in creation is dropped. A stored row goes back to its snapshot.
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/** Sets the flag inCreation to false, and freezes the row. */
	public final void virtualSave() throws JDataUserException
	{
		// If readyToSave throws, the row stays in creation with no new snapshot.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	// START COLUMN ACCESSORS
	public final int getTask()
	{
		return myRow.getInt("task");
	}

	public final void setTask(int value)
	{
		myRow.setInt("task", value);
	}

	public final void setTask(Integer value)
	{
		myRow.setInteger("task", value);
	}

	/**
	 * True only when the column holds null. getTask() alone cannot tell a null from a stored
	 * value.
	 */
	public final boolean isnullTask()

	{
		if (myRow.getColumnValue("task") == null)
			return true;
		else
			return false;
	}

	public final BigDecimal getCostPerHour()
	{
		return myRow.getBigDecimal("cost_per_hour");
	}

	public final void setCostPerHour(BigDecimal value)
	{
		myRow.setBigDecimal("cost_per_hour", value);
	}

	public final int getEngineer()
	{
		return myRow.getInt("engineer");
	}

	public final void setEngineer(int value)
	{
		myRow.setInt("engineer", value);
	}

	public final void setEngineer(Integer value)
	{
		myRow.setInteger("engineer", value);
	}

	public final boolean isnullEngineer()

	{
		if (myRow.getColumnValue("engineer") == null)
			return true;
		else
			return false;
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final BigDecimal getHoursWorked()
	{
		return myRow.getBigDecimal("hours_worked");
	}

	public final void setHoursWorked(BigDecimal value)
	{
		myRow.setBigDecimal("hours_worked", value);
	}

	public final BigDecimal getInvoicePerHour()
	{
		return myRow.getBigDecimal("invoice_per_hour");
	}

	public final void setInvoicePerHour(BigDecimal value)
	{
		myRow.setBigDecimal("invoice_per_hour", value);
	}

	/**
	 * initialise sets this column to zero, so it is null only if set to null later or loaded that
	 * way.
	 */
	public final boolean isnullInvoicePerHour()

	{
		if (myRow.getColumnValue("invoice_per_hour") == null)
			return true;
		else
			return false;
	}

	// END COLUMN ACCESSORS

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Hook run before saving; does nothing here.
	 */
	private final void readyToSave() throws JDataUserException
	{

	}

	/**
	 * Saves the underlying row.
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	private Worker myWorker = null;

	/**
	 * @return Returns the myWorker.
	 */
	public Worker getMyWorker()
	{

		// Loads the worker only for persistent rows, and only once. A new row returns null until
		// setMyWorker is called. Changing the engineer column later does not reload the worker.
		if (myWorker == null && isPersistent())
		{

			// Uses whatever value getEngineer() returns for the engineer column.
			myWorker = Worker.findbyPK(new Integer(getEngineer()));

		}

		return myWorker;
	}

	/**
	 * @param aWorker The myWorker to set.
	 */
	public void setMyWorker(Worker aWorker)
	{
		this.myWorker = aWorker;
		// A null worker clears the cached worker but leaves the engineer column as it was.
		if (this.myWorker != null)
		{
			setEngineer(myWorker.getNsuk());
			// a new time entry takes the engineer's rates, the cost and sell prices of the
			// worker's costing type (the product the labour is invoiced as)
			ProductType rate = myWorker.getMyProductType();
			if (isInCreation() && rate != null)
			{
				if (!rate.isnullCurrCostPrice())
					setCostPerHour(rate.getCurrCostPrice());
				if (!rate.isnullCurrSellPrice())
					setInvoicePerHour(rate.getCurrSellPrice());
			}
		}
	}

	/**
	 * Needs a worker to be set or loaded. Otherwise getMyWorker() returns null and this call
	 * throws NullPointerException. The same applies to getMyProductType.
	 */
	public String getWorkerName()
	{
		return getMyWorker().getName();
	}

	public ProductType getMyProductType()
	{
		return getMyWorker().getMyProductType();
	}

}
