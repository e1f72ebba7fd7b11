/*
 * Holds the depot, contract number, end date and return flag for a calculation as bound
 * properties. Each setter fires a change event named after its field, with the old and new values.
 */
package ie.torletec.hire.calc;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.DCSPropertyChangeSupport;

import java.util.Date;

public class CalculationParameters extends DCSPropertyChangeSupport
{
	private Depot location = null;
	private Integer contract = Integer.valueOf(0);
	/**
	 * End defaults to the moment of construction, contract to 0 and returning to false, so these
	 * three getters return non-null values until a setter passes null.
	 */
	private Date end = new Date();
	private Boolean returning = Boolean.valueOf(false);

	public CalculationParameters()
	{

	}

	public Depot getLocation()
	{
		return this.location;
	}

	public void setLocation(Depot location)
	{
		Depot old = this.location;
		this.location = location;
		firePropertyChange("location", old, this.location);
	}

	public Integer getContract() {
		return this.contract;
	}

	public void setContract(Integer contract) {
		Integer old = this.contract;
		this.contract = contract;
		firePropertyChange("contract", old, this.contract);
	}

	public Date getEnd() {
		return this.end;
	}

	public void setEnd(Date end) {
		Date old = this.end;
		this.end = end;
		firePropertyChange("end", old, this.end);
	}

	public Boolean getReturning() {
		return this.returning;
	}

	public void setReturning(Boolean returning) {
		Boolean old = this.returning;
		this.returning = returning;
		firePropertyChange("returning", old, this.returning);
	}
}
