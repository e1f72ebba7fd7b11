/*
 * Holds the SingleItem supplied to the constructor and returns it from getSingleItem; the
 * no-argument constructor leaves it null.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.common.DCSTableModel;

import java.util.List;

public class ProcessSingleItem {

	private SingleItem           thisSingleItem = null;
	private Vat                  thisVat          = null;
	private PriceItem            thisPrice        = null;
	private DCSTableModel        thisSuppliersTM          = null;
	private List                 thisSupplierList         = null;
	private DCSTableModel        thisPricelistTM          = null;


	public ProcessSingleItem(){

	}
	
	public ProcessSingleItem(SingleItem iSingleItem){
		thisSingleItem  = iSingleItem;
		
	}
	
	public final SingleItem getSingleItem(){
		return thisSingleItem;
	}
	
	
	
	public final void save() {
	}
}
