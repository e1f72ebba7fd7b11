/*
 * Builds one docket report row for a bundle item, filling only the description, quantity, code and
 * contract slots at HireDocketFactory's indexes; every other slot stays null.
 */
package ie.torletec.hire.contract.report;

import java.math.BigDecimal;

public class HireDocketBundleRow
{

	String description;
	BigDecimal qty;
	int contract;
	Object[] ROW;

	public HireDocketBundleRow(String description, BigDecimal qty, int contract)
	{
		this.description = description;
		this.qty = qty;
		this.contract = contract;
		// LENGTH, 85, is the highest index, so the array has 86 slots.
		ROW = new Object[HireDocketFactory.LENGTH + 1];

		buildRow();

	}


	private void buildRow()
	{
		ROW[HireDocketFactory.DESCRIPTION] = description;
		ROW[HireDocketFactory.QTY] = qty;
		ROW[HireDocketFactory.CODE] = "Bundle Item";
		ROW[HireDocketFactory.CONTRACT] = contract;
	}

	public Object[] getRow()
	{
		return ROW;
	}

}
