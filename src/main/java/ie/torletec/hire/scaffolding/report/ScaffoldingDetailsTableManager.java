/*
 * Document table manager for scaffolding detail lines that switches on dimension use and builds a
 * detail table model with length, width and height columns.
 */
package ie.torletec.hire.scaffolding.report;

import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DocumentTableManager;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Document table manager for scaffolding detail lines, using dimensions.
 */
public class ScaffoldingDetailsTableManager extends DocumentTableManager {

	public ScaffoldingDetailsTableManager(){
		super();
		setUseDimensions(true);
	}
	
	/**
	 * Builds the detail table model with length, width and height columns.
	 */
	public void buildDetailTM() {
		
		Class ic = Integer.class;
		Class sc = String.class;
		Class bdc = BigDecimal.class;
		Class dc = Date.class;
		
		// Thirteen visible columns, matched to dataTypes by position, so Length, Width and Height
		// are the last three and hold BigDecimal values.
		String headings[] = { "Document","Code","Description","From","To","Qty","Days","Period","Rate","Invoiced","Length","Width","Height"};
		Class dataTypes[] = { ic, sc, sc, dc, dc, bdc, bdc, sc, bdc, bdc, bdc, bdc, bdc };
		
		// Four hidden columns carry per-row objects not shown in the grid: a DetailLine under
		// q_sale, an editable Boolean, a PriceItem and a second DetailLine; two of the headings
		// are empty.
		String shadowHeadings[] = {"q_sale","editable","",""};
		Class shadowDataTypes[] = { DetailLine.class, Boolean.class, PriceItem.class , DetailLine.class};

		thisDetailTM = new DCSTableModel(headings, dataTypes, shadowHeadings, shadowDataTypes);
	}  

	
}
