/*
 * Internal frame that runs the nominal batch enquiry through the shared enquiry frame with a
 * PnlNominalBatchEnquiry as its filter panel, and draws the Period column with a period renderer.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.common.CellRendererPeriod;

import javax.swing.table.TableColumn;

public class IfrmNominalBatchEnquiry extends IfrmEnquiry
{

	public IfrmNominalBatchEnquiry()
	{
		super(new PnlNominalBatchEnquiry());
		setTitle("Nominal Batch Enquiry");
		
	}
	
	public static IfrmNominalBatchEnquiry newIFrame()
	{
		return new IfrmNominalBatchEnquiry();
	}

	
	private void initComponents()
	{
		this.pack();
	}
	
	/**
	 * Runs after the superclass query so the result table has its Period column; JTable.getColumn
	 * throws IllegalArgumentException if no column has that identifier.
	 */
	@Override
	protected void handleRunQuery(){
		super.handleRunQuery();
		TableColumn tColumn = getTable().getColumn("Period");
		tColumn.setCellRenderer(new CellRendererPeriod());
		
	}
}
