package ie.torletec.hire.scaffolding.bean;

import ie.torletec.hire.Chdetail;
import ie.torletec.hire.DetailLine;

import java.math.BigDecimal;

/**
 * Detail bean for scaffolding applications; the note is taken from the
 * selected detail line.
 */
public class ScaffoldingApplicationBean extends Chdetail
{
	private DetailLine thisDetailLine;   // Line selected for modification
	protected static BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100L);	

	public DetailLine getthisDetailLine()
	{
		return thisDetailLine;
	}
	
	public void setthisDetailLine(DetailLine detailLine)
	{
		this.thisDetailLine =  detailLine;
	}

	/**
	 * Returns 0 when no detail line is selected.
	 */
	public int getNote()
	{
		if(thisDetailLine != null)
			return thisDetailLine.getNote();
		else
			return 0;
	}

	/**
	 * Ignored when no detail line is selected; the value is not stored anywhere else.
	 */
	public void setNote(int n)
	{
		if(thisDetailLine != null)
			thisDetailLine.setNote(n);
	}
}
