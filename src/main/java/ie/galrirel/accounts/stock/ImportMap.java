/*
 * Holds a supplier's spreadsheet layout as one import_map row, with a getter and setter for each
 * field's column, first row and import flag. The column getters trim padding and turn null into
 * "", and the import flags are stored as "Y" or "N". The exchange rate is a plain field kept
 * beside the row.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/**
 * How a supplier's price spreadsheet is read by the product import wizard (import_map, one per
 * supplier): the column and first row of each field, whether it is imported, whether the prices
 * include vat (1) or not (2), the vat code, and how many rows to process (-1 all). The exchange
 * rate is not stored: it is the supplier's agreed rate, set on each load.
 */
public class ImportMap extends DBTable
{
	/**
	 * Starts at 1.0 until setFXRate is called, and is never written to the table.
	 */
	private double md_FXRate = 1.0;

	public ImportMap()
	{
		super();
		// Only new maps get this default; the key constructor does not set it.
		setInteger("process_row", -1);
	}

	public ImportMap(HashMap lhm_Key) throws DCException
	{
		super(lhm_Key);
	}

	protected void setTableName()
	{
		tableName = "import_map";
	}

	public double getFXRate()
	{
		return md_FXRate;
	}

	public void setFXRate(double ad_Rate)
	{
		md_FXRate = ad_Rate;
	}

	public String getSupplier()
	{
		String s = getString("supplier");
		// Trimmed and null-safe, so a missing supplier reads as "".
		return s == null ? "" : s.trim();
	}

	public void setSupplier(String value)
	{
		setString("supplier", value);
	}

	public String getCodeCol()
	{
		String s = getString("code_col");
		// Trimmed the same way, so a column stored as "B " reads as "B".
		return s == null ? "" : s.trim();
	}

	public void setCodeCol(String value)
	{
		setString("code_col", value);
	}

	public int getCodeRow()
	{
		return getInt("code_row");
	}

	public void setCodeRow(int value)
	{
		setInteger("code_row", value);
	}

	public boolean getCodeImport()
	{
		// Only a stored "Y" (after trimming) reads as true; "N", blank, null or any other text
		// reads as false. The other import flags are read the same way.
		return "Y".equals(getString("code_import") == null ? null : getString("code_import").trim());
	}

	public void setCodeImport(boolean value)
	{
		// Writes "Y" or "N", which the getter reads back unchanged.
		setString("code_import", value ? "Y" : "N");
	}

	public String getDescCol()
	{
		String s = getString("desc_col");
		return s == null ? "" : s.trim();
	}

	public void setDescCol(String value)
	{
		setString("desc_col", value);
	}

	public int getDescRow()
	{
		return getInt("desc_row");
	}

	public void setDescRow(int value)
	{
		setInteger("desc_row", value);
	}

	public boolean getDescImport()
	{
		return "Y".equals(getString("desc_import") == null ? null : getString("desc_import").trim());
	}

	public void setDescImport(boolean value)
	{
		setString("desc_import", value ? "Y" : "N");
	}

	public int getDescProd()
	{
		return getInt("desc_prod");
	}

	public void setDescProd(int value)
	{
		setInteger("desc_prod", value);
	}

	public String getCostCol()
	{
		String s = getString("cost_col");
		return s == null ? "" : s.trim();
	}

	public void setCostCol(String value)
	{
		setString("cost_col", value);
	}

	public int getCostRow()
	{
		return getInt("cost_row");
	}

	public void setCostRow(int value)
	{
		setInteger("cost_row", value);
	}

	public boolean getCostImport()
	{
		return "Y".equals(getString("cost_import") == null ? null : getString("cost_import").trim());
	}

	public void setCostImport(boolean value)
	{
		setString("cost_import", value ? "Y" : "N");
	}

	public int getCostVat()
	{
		return getInt("cost_vat");
	}

	public void setCostVat(int value)
	{
		setInteger("cost_vat", value);
	}

	public String getSellCol()
	{
		String s = getString("sell_col");
		return s == null ? "" : s.trim();
	}

	public void setSellCol(String value)
	{
		setString("sell_col", value);
	}

	public int getSellRow()
	{
		return getInt("sell_row");
	}

	public void setSellRow(int value)
	{
		setInteger("sell_row", value);
	}

	public boolean getSellImport()
	{
		return "Y".equals(getString("sell_import") == null ? null : getString("sell_import").trim());
	}

	public void setSellImport(boolean value)
	{
		setString("sell_import", value ? "Y" : "N");
	}

	public int getSellVat()
	{
		return getInt("sell_vat");
	}

	public void setSellVat(int value)
	{
		setInteger("sell_vat", value);
	}

	public String getBarcodeCol()
	{
		String s = getString("barcode_col");
		return s == null ? "" : s.trim();
	}

	public void setBarcodeCol(String value)
	{
		setString("barcode_col", value);
	}

	public int getBarcodeRow()
	{
		return getInt("barcode_row");
	}

	public void setBarcodeRow(int value)
	{
		setInteger("barcode_row", value);
	}

	public boolean getBarcodeImport()
	{
		return "Y".equals(getString("barcode_import") == null ? null : getString("barcode_import").trim());
	}

	public void setBarcodeImport(boolean value)
	{
		setString("barcode_import", value ? "Y" : "N");
	}

	public int getProcessRow()
	{
		// A new map reads -1 here until another value is set.
		return getInt("process_row");
	}

	public void setProcessRow(int value)
	{
		setInteger("process_row", value);
	}

	public short getVatCode()
	{
		// The column is read as an int and narrowed to short by a cast, so only values within
		// short range come back unchanged; for example, 40000 would come back as -25536.
		return (short) getInt("vat_code");
	}

	public void setVatCode(short value)
	{
		// Widened back to int for storage, so any short value comes back unchanged from
		// getVatCode.
		setInteger("vat_code", (int) value);
	}

}
