package ie.galrirel.accounts.common;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The VAT analysis of a document: its goods totalled by VAT code, with the VAT on them. The
 * table model has one row per code: Code, Rate, Goods, Vat, Total (amounts to 2 places).
 */
public class VatBreakdown
{
	private final Map<Integer, BigDecimal> goodsByCode = new TreeMap<Integer, BigDecimal>();

	/**
	 * Forgets every amount added.
	 */
	public void emptyTable()
	{
		goodsByCode.clear();
	}

	/**
	 * Adds goods at the VAT code.
	 * @throws DCException NO_ROWS_RETURNED_ERROR when there is no such VAT code
	 */
	public void addItem(int vatCode, Double goods) throws DCException
	{
		try
		{
			// The code is checked first so an unknown code never enters the map; getTableModel
			// looks each stored code up again.
			Vat.findbyPK(vatCode);
		}
		catch (JDataNotFoundException e)
		{
			DCException d = new DCException(DCSError.NO_ROWS_RETURNED_ERROR.errorNumber(), "No VAT code " + vatCode);
			d.setExtraInfo("vat " + vatCode);
			throw d;
		}
		Integer code = Integer.valueOf(vatCode);
		// Null goods still give the code a row, at zero. BigDecimal.valueOf goes through
		// Double.toString, so 0.1 is added as exactly 0.1.
		BigDecimal amount = goods == null ? BigDecimal.ZERO : BigDecimal.valueOf(goods.doubleValue());
		BigDecimal sum = goodsByCode.get(code);
		goodsByCode.put(code, sum == null ? amount : sum.add(amount));
	}

	/**
	 * The analysis so far, one row per VAT code in code order.
	 */
	public TableModel getTableModel()
	{
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Code", "Rate", "Goods", "Vat", "Total" }, 0)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		for (Iterator<Map.Entry<Integer, BigDecimal>> it = goodsByCode.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<Integer, BigDecimal> e = it.next();
			Vat vat = Vat.findbyPK(e.getKey().intValue());
			// Each row is rounded on its own, e.g. goods 10.005 shows as 10.01.
			BigDecimal goods = e.getValue().setScale(2, BigDecimal.ROUND_HALF_UP);
			BigDecimal total = vat.vatInclusive(e.getValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
			// The VAT shown is the rounded total less the rounded goods, so Goods + Vat always
			// equals Total in a row.
			model.addRow(new Object[] { e.getKey(), vat.getRate(), goods, total.subtract(goods), total });
		}
		return model;
	}
}
