/*
 * Fixed set of stock movement types. Each type carries the number used in the movement_typ table,
 * a description and a sign: -1 for the credit group, +1 for the debit group and 0 for the neutral
 * group. The private constructor means only the 21 constants below exist, so the types can be
 * compared by reference. StockAdjustment uses type 25 for its header, and type 3 or 12 for each
 * movement depending on the sign of the change. setupTypes rewrites the movement_typ table with
 * one row per constant, storing the sign as '-', '+' or ''.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;

public class StockMovementType
{
	private final int mtNumber;
	private final String mtDescription;
	private final int sign;
	/**
	 * Private, so no types can be made outside this class.
	 */
	private StockMovementType( int typ, String desc, int sign )
	{
			mtNumber = typ;
			mtDescription = desc;
			this.sign = sign;
	}

	public String toString()
	{
		// For example, STOCK_ADJUSTMENT_NEG prints as "3 Stock Adjustment Negative".
		return mtNumber + " " + mtDescription;
	}

	public int intValue()
	{
		return mtNumber;
	}
	/**
	 * Returns the same number as intValue.
	 */
	public int movementTypeNumber()
	{
		return mtNumber;
	}
	/**
	 * -1, 0 or +1, according to the group the constant is declared in.
	 */
	public int getSign()
	{
		return this.sign;
	}

	// CREDIT
	public static final StockMovementType RETURN_TO_SUPPLIER = new StockMovementType( 1, "Return to Supplier", -1 );
	public static final StockMovementType MANUAL_INVOICE = new StockMovementType( 2, "Manual Invoice", -1 );
	public static final StockMovementType STOCK_ADJUSTMENT_NEG = new StockMovementType( 3, "Stock Adjustment Negative", -1 );
	public static final StockMovementType RETURN_FROM_CONTRACT = new StockMovementType( 5, "Return from Contract", -1 );
	public static final StockMovementType USED_IN_WORKSHOP = new StockMovementType( 6, "Used in Workshop", -1 );
	public static final StockMovementType TRANSFER_TO_FLEET = new StockMovementType( 7, "Transfer to Fleet", -1 );
	// DEBIT
	public static final StockMovementType MANUAL_CREDIT_NOTE = new StockMovementType( 11, "Manual Credit Note", 1 );
	public static final StockMovementType STOCK_ADJUSTMENT_POS = new StockMovementType( 12, "Stock Adjustment Positive", 1 );
	public static final StockMovementType RETURN_FROM_CUSTOMER = new StockMovementType( 13, "Return from Customer", 1 );
	public static final StockMovementType STOCK_REVALUATION = new StockMovementType( 14, "Stock Revaluation", 1 );
	public static final StockMovementType GOODS_INWARD = new StockMovementType( 15, "Goods Inward", 1 );
	public static final StockMovementType GOODS_INSPECTION = new StockMovementType( 18, "Goods Inward Inspection", 1 );
	// NEUTRAL
	public static final StockMovementType PURCHASE_INVOICE = new StockMovementType( 21, "Purchase Invoice", 0);
	public static final StockMovementType STOCK_TRANSFER = new StockMovementType( 22, "Stock Transfer", 0 );
	public static final StockMovementType ON_CONTRACT = new StockMovementType( 23, "On Contract", 0 );
	public static final StockMovementType CONTRACT_ADJUSTMENT = new StockMovementType( 24, "Contract Adjustment", 0 );
	public static final StockMovementType STOCK_ADJUSTMENT = new StockMovementType( 25, "Stock Adjustment", 0 );
	public static final StockMovementType PURCHASE_ORDER = new StockMovementType( 26, "Purchase Order", 0);
	public static final StockMovementType CUSTOMER_ORDER = new StockMovementType( 27, "Customer Order", 0);
	public static final StockMovementType TYPE_CHANGE = new StockMovementType( 28, "Stock Type Change", 0 );
	public static final StockMovementType ON_JOB = new StockMovementType( 29, "On Job", 0 );

	public static void setupTypes()
	{
		// Every existing row is deleted before the 21 inserts. Each statement runs on its own, so
		// a failure part way leaves only the rows inserted before it.
		Helper.executeUpdate( " delete from movement_typ" );
		Helper.executeUpdate( "insert into movement_typ values (1, 'Return to Supplier', '-',1)");
		Helper.executeUpdate( "insert into movement_typ values (2, 'Manual Invoice', '-',1)");
		Helper.executeUpdate( "insert into movement_typ values (3, 'Stock Adjustment Negative', '-',1)");
		Helper.executeUpdate( "insert into movement_typ values (5, 'Return From Contract', '-',1)");
		Helper.executeUpdate( "insert into movement_typ values (6, 'Used in Workshop', '-',1)");
		Helper.executeUpdate( "insert into movement_typ values (7, 'Transfered to Fleet', '-',1)");
		Helper.executeUpdate( "insert into movement_typ values (11, 'Manual Credit Note', '+',1)");
		Helper.executeUpdate( "insert into movement_typ values (12, 'Stock Adjustment Positive', '+',1)");
		Helper.executeUpdate( "insert into movement_typ values (13, 'Return from Customer', '+',1)");
		Helper.executeUpdate( "insert into movement_typ values (14, 'Stock Revaluation', '+',1)");
		Helper.executeUpdate( "insert into movement_typ values (15, 'Goods Inward', '+',1)");
		Helper.executeUpdate( "insert into movement_typ values (18, 'Goods Inward Inspection', '+',1)");
		Helper.executeUpdate( "insert into movement_typ values (21, 'Purchase Invoice', '',1)");
		Helper.executeUpdate( "insert into movement_typ values (22, 'Stock Transfer', '',1)");
		Helper.executeUpdate( "insert into movement_typ values (23, 'On Contract', '',1)");
		Helper.executeUpdate( "insert into movement_typ values (24, 'Contract Adjustment', '',1)");
		Helper.executeUpdate( "insert into movement_typ values (25, 'Stock Adjustment', '',1)");
		Helper.executeUpdate( "insert into movement_typ values (26, 'Purchase Order', '',1)");
		Helper.executeUpdate( "insert into movement_typ values (27, 'Customer Order', '',1)");
		Helper.executeUpdate( "insert into movement_typ values (28, 'Stock Type Change', '',1)");
		Helper.executeUpdate( "insert into movement_typ values (29, 'On Job', '',1)");
	}
}
