/*
 * Adds up cost, list price, discount and sell totals over the price items of selected table rows.
 * setTableModel and setSelectedReturnLines must be called before calcDocumentTotals, which
 * rebuilds the selection from column 2 of the table model and then sums it.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SelectedReturnLinesManager {
	private BigDecimal sellExVat = BigDecimal.ZERO;
	private BigDecimal sellIncVat = BigDecimal.ZERO;
	private BigDecimal vatAmount = BigDecimal.ZERO;
	private BigDecimal costPrice = BigDecimal.ZERO;
	private BigDecimal listPrice = BigDecimal.ZERO;
	private BigDecimal margin = BigDecimal.ZERO;
	private BigDecimal markupPercent = BigDecimal.ZERO;
	private BigDecimal discPercent = BigDecimal.ZERO;
	private BigDecimal discount = BigDecimal.ZERO;
	private int[] convertedSelectedRows;
	private DCSTableModel detailTM;
	private List<PriceItem> selectedReturnLines = new ArrayList<PriceItem>();

	public BigDecimal getSellPriceExVat() {
		return sellExVat;
	}

	public BigDecimal getSellPriceIncVat() {
		return sellIncVat;
	}

	public BigDecimal getVatAmount() {
		// Derived from the two sell totals, so it always matches the last calculation.
		return sellIncVat.subtract(sellExVat);
	}


	public void calcDocumentTotals() {
		int currentIndex = 0;
		costPrice = new BigDecimal(0);
		listPrice = new BigDecimal(0);
		margin = new BigDecimal(0);
		markupPercent = new BigDecimal(0);
		discPercent = new BigDecimal(0);
		discount = new BigDecimal(0);
		sellExVat = new BigDecimal(0);
		sellIncVat = new BigDecimal(0);

		buildSelectedReturnLinesList();

		for (PriceItem detailPriceItem : selectedReturnLines) {
			costPrice = costPrice.add(detailPriceItem.getTotalCostPrice());
			listPrice = listPrice.add(detailPriceItem.getTotalListPrice());
			// The discount percentage is kept only while every line shares it: 10 and 10 give 10,
			// while 10 then 5 resets it to zero.
			if (currentIndex == 0) {
				discPercent = detailPriceItem.getDiscountPercentage();
			} else {
				if (discPercent.compareTo(detailPriceItem.getDiscountPercentage()) != 0) {
					discPercent = new BigDecimal(0);
				}
			}
			discount = discount.add(detailPriceItem.getTotalDiscount());
			sellIncVat = sellIncVat.add(detailPriceItem.getTotalSellPriceIncVat());
			// Each line is rounded to two places HALF_UP before adding, e.g. 1.005 becomes 1.01,
			// whereas the VAT-inclusive total is summed unrounded.
			sellExVat = sellExVat.add(detailPriceItem
					.getTotalSellPriceExVat().setScale(2, RoundingMode.HALF_UP));
			currentIndex++;
		}
		margin = sellExVat.subtract(costPrice);
	}

	public void setSelectedReturnLines(int[] selectedReturnLines) {
		// save this for later 
		convertedSelectedRows = selectedReturnLines;
	}
	
	public void setTableModel(DCSTableModel detailTM){
		this.detailTM = detailTM;
	}
	
	private void buildSelectedReturnLinesList(){
		// With no selection set, the previous list is kept; at first it is empty and all totals
		// stay zero.
		if (convertedSelectedRows==null) return;
		
		selectedReturnLines = new ArrayList<PriceItem>();

		for (int x = 0;x < convertedSelectedRows.length; x++){
			PriceItem detailPriceItem = (PriceItem)detailTM.getShadowValueAt(convertedSelectedRows[x] , 2);
			selectedReturnLines.add(detailPriceItem);
		}
	}
}
