package ie.galrirel.accounts.common.comparators;

import ie.galrirel.accounts.common.Depot;

import java.util.Comparator;

/**
 * Compares Depot objects by their depot cod field
 */
public class DepotCodComparator implements Comparator
{
	public DepotCodComparator()
	{
		super();
	}

	/**
	 * @return <0, =0, >0
	 * The comparison is based on the depot cod fields
	 */
	public int compare(Object ob1, Object ob2)
	{
		if (ob1 instanceof Depot && ob2 instanceof Depot)
		{
			Depot d1 = (Depot) ob1;
			Depot d2 = (Depot) ob2;

			// Codes are compared numerically with < and ==, giving -1, 0 or 1.
			if (d1.getCod() < d2.getCod())
			{
				return -1;
			}
			else if (d1.getCod() == d2.getCod())
			{
				return 0;
			}
			else
			{
				return 1;
			}

		}

		// Non-Depot arguments compare as equal, so mixed lists keep no consistent order.
		return 0;
	}

}
