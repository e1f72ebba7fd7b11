package ie.galrirel.accounts.stock.pricelist;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The price of one product type in the price list with a given code (e.g. "WEBPRICE"): read it,
 * or set it (adding the item to the list when it has no price there yet).
 */
public class PriceListMaintence
{
	private final String priceListCode;
	private final int productType;

	public PriceListMaintence(String priceListCode, int productType)
	{
		this.priceListCode = priceListCode;
		this.productType = productType;
	}

	/** The product type's sell price (ex vat) in the list, or null when it has none there. */
	public BigDecimal getSellPrice()
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement("select pd.sell_price from pricelist_det pd"
					+ " join pricelist p on p.nsuk = pd.pricelist where trim(p.cod) = ? and pd.product_type = ?");
			ps.setString(1, priceListCode);
			ps.setInt(2, productType);
			rs = ps.executeQuery();
			// Only the first row is read, and null means either that there is no row or that the
			// stored price is null.
			return rs.next() ? rs.getBigDecimal(1) : null;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read the price in price list " + priceListCode, e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	/**
	 * Sets the product type's sell price (ex vat) in the list, adding it to the list when needed.
	 * @return the number of prices written: 0 when there is no list with the code
	 */
	public int setSellPrice(BigDecimal sellPrice)
	{
		PreparedStatement ps = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement("update pricelist_det set sell_price = ?"
					+ " where product_type = ? and pricelist in (select nsuk from pricelist where trim(cod) = ?)");
			ps.setBigDecimal(1, sellPrice);
			ps.setInt(2, productType);
			ps.setString(3, priceListCode);
			int rows = ps.executeUpdate();
			// An existing row is updated in place, and a row is inserted only when no row matched.
			if (rows > 0)
				return rows;
			// The update statement is closed here because ps is reused, and finally closes only
			// the last statement.
			Helper.close(ps);
			ps = DBConnection.getConnection().prepareStatement("insert into pricelist_det (pricelist, product_type, sell_price)"
					+ " select nsuk, ?, ? from pricelist where trim(cod) = ?");
			ps.setInt(1, productType);
			ps.setBigDecimal(2, sellPrice);
			ps.setString(3, priceListCode);
			return ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot set the price in price list " + priceListCode, e);
		}
		finally
		{
			Helper.close(ps);
		}
	}
}
