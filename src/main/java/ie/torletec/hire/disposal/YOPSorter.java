/*
 * Orders YOPBean rows by purchase date, earliest first; rows with no purchase date sort after all
 * dated rows and count as equal to each other.
 */
package ie.torletec.hire.disposal;

import ie.torletec.hire.disposal.beans.YOPBean;

import java.util.Comparator;

public class YOPSorter implements Comparator<YOPBean>	
{
	@Override
	public int compare(YOPBean yop1, YOPBean yop2)
	{
		if (yop1.getPurchased() == null && yop2.getPurchased() == null)
		{
			return 0;
		}
		if (yop1.getPurchased() == null)
		{
			return 1;
		}
		if (yop2.getPurchased() == null)
		{
			return -1;
		}
		return yop1.getPurchased().compareTo(yop2.getPurchased());
	}	
};
