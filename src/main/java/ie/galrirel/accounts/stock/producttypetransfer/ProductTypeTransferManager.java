package ie.galrirel.accounts.stock.producttypetransfer;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeDB;
import ie.galrirel.accounts.stock.jdSrchProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves product types from other products to the product being edited: the search picks a
 * product type, which then belongs to this product. The moves made since the product was set can
 * be reversed, each product type going back to the product it came from.
 */
public class ProductTypeTransferManager
{
	private Product product = null;
	/** product type nsuk and the product it came from, per move made */
	private final List<int[]> moves = new ArrayList<int[]>();

	/** The product the product types are moved to; forgets the moves made for the last one. */
	public void setProduct(Product product)
	{
		this.product = product;
		// Moves made for the previous product are forgotten, not reversed.
		moves.clear();
	}

	/** Lets the user pick a product type of another product and moves it to this product. */
	public void showTransferSearch()
	{
		if (product == null || !product.isPersistent())
		{
			Helper.msgBoxE(null, "Save the product before moving product types to it", "Transfer");
			return;
		}
		ProductTypeDB chosen = jdSrchProductType.getResult();
		// A cancelled search returns a row without an nsuk.
		if (chosen.getColumn("nsuk") == null)
			return;
		ProductType pt;
		try
		{
			pt = ProductType.findbyPK(chosen.getInt("nsuk"));
		}
		catch (JDataNotFoundException e)
		{
			return;
		}
		if (pt.getProduct() == product.getNsuk())
		{
			Helper.msgBoxE(null, "That product type already belongs to this product", "Transfer");
			return;
		}
		if (!Helper.msgBoxOKCancel(null, "Move " + pt.getPlu().trim() + " to product " + product.getCod().trim() + "?", "Transfer"))
			return;
		// The move is recorded with the product type's product before the move.
		moves.add(new int[] { pt.getNsuk(), pt.getProduct() });
		move(pt, product.getNsuk());
	}

	/** Sends every product type moved here back to the product it came from, last move first. */
	public void reverseTransferChanges()
	{
		// Moves are undone in reverse order, last move first.
		for (int i = moves.size() - 1; i >= 0; i--)
		{
			int[] m = moves.get(i);
			try
			{
				move(ProductType.findbyPK(m[0]), m[1]);
			}
			catch (JDataNotFoundException e)
			{
				// deleted since: nothing to move back
			}
		}
		// A failed save throws before this line, so the list is not cleared and the remaining
		// moves stay recorded.
		moves.clear();
	}

	private static void move(ProductType pt, int toProduct)
	{
		pt.setProduct(toProduct);
		try
		{
			pt.save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Cannot move product type " + pt.getPlu().trim(), e);
		}
	}
}
