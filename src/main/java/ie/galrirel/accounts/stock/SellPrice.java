/*
 * Maps the sell_price table through DBTable, holding a product type, an effective date and a sell
 * price per row. A new object defaults nsuk to 0 and the effective date to today's date. The
 * static check builds a key of product type and today's date and reports whether loading by that
 * key succeeds.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.util.HashMap;

@SuppressWarnings("serial")
public class SellPrice extends DBTable {

	public SellPrice() {
		super();
		setDefaults();
	}
	
	public SellPrice(HashMap lhm_Key) throws DCException {
		super(lhm_Key);
	}
	
	protected void setTableName() {
		tableName = "sell_price";
	}
	
	private void setDefaults() {
		setInteger( "nsuk" , 0 ); 
		setString( "effective_date" , DCSUtils.getDate() ); 
	}
	
	public void insert() throws DCException {
		try {
			super.insert();
			// After the insert, the value from getSerial replaces the default nsuk of 0.
			setNsuk(super.getSerial());
		}
		catch(DCException d) {
			throw d;
		}
	}
	
	public int getNsuk() {return getInt("nsuk");}
	public void setNsuk(int ai_Value) {setInteger("nsuk" , ai_Value);}

	public int getProductType() {return getInt("product_type");}
	public void setProductType(int ai_Value) {setInteger("product_type" , ai_Value);}

	public String getEffectiveDate() {return getString("effective_date");}
	public void setEffectiveDate(String as_Value) {setString("effective_date" , as_Value);}

	public BigDecimal getSellPrice() {return getBigDecimal("sell_price");}
	/**
	 * The price is stored with a scale argument of 4.
	 */
	public void setSellPrice(BigDecimal value) { setBigDecimal("sell_price", value, 4); }
	
	public static boolean isProductTypeEffectiveToday(int pt) {
		HashMap map = null;
		SellPrice sp = null;
		boolean exists = false;
		
		map = new HashMap();
		map.put("product_type", new Integer(pt));
		map.put("effective_date", DCSUtils.getDate());
		try {
			// Any DCException from the keyed constructor leaves exists false, so errors and
			// missing rows both read as not effective.
			sp = new SellPrice(map);
			exists = true;
		}catch(DCException e) {}
		
		map = null;
		sp = null;
		return exists;
	}
}
