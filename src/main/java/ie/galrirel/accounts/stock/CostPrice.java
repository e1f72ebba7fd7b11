package ie.galrirel.accounts.stock;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * A cost price of a product type from one supplier (cost_price, by pt_supplier), effective from a
 * date.
 */
public class CostPrice extends DBTable
{
	public CostPrice()
	{
		super();
		// Only this constructor sets defaults: nsuk 0 until insert, and today as the effective
		// date. The keyed constructor does not set them.
		setDefaults();
	}

	public CostPrice(HashMap lhm_Key) throws DCException
	{
		super(lhm_Key);
	}

	protected void setTableName()
	{
		tableName = "cost_price";
	}

	private void setDefaults()
	{
		setInteger("nsuk", 0);
		setString("effective_date", DCSUtils.getDate());
	}

	public void insert() throws DCException
	{
		super.insert();
		// Copies the new serial into nsuk so the object holds its key after insert.
		setNsuk(super.getSerial());
	}

	public int getNsuk()
	{
		return getInt("nsuk");
	}

	public void setNsuk(int ai_Value)
	{
		setInteger("nsuk", ai_Value);
	}

	public int getPTSupplier()
	{
		return getInt("pt_supplier");
	}

	public void setPTSupplier(int ai_Value)
	{
		setInteger("pt_supplier", ai_Value);
	}

	public String getEffectiveDate()
	{
		return getString("effective_date");
	}

	/** The date as "yyyy-MM-dd". */
	public void setEffectiveDate(String as_Value)
	{
		setString("effective_date", as_Value);
	}

	public BigDecimal getCostPrice()
	{
		return getBigDecimal("unit_net_cost");
	}

	/** The net unit cost, kept to 4 places. */
	public void setCostPrice(BigDecimal value)
	{
		setBigDecimal("unit_net_cost", value, 4);
	}
}
