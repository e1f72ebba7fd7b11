/*
 * Base for name-and-address beans stored in four address fields, add1 to add4. When post codes are
 * not in use, add2 to add4 also serve as county, country and post code, and the address text is
 * the four fields joined by newlines. When post codes are in use, the whole address text is kept
 * in add1. setAddress splits text back into the fields by the same rule.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.beans.NameAndAddressable;

import java.util.StringTokenizer;

public abstract class AbstractNameAndAddressable implements NameAndAddressable{

	public AbstractNameAndAddressable(){

	}

	public abstract String getName();

	public abstract String getAdd1();
	public abstract String getAdd2();
	public abstract String getAdd3();
	public abstract String getAdd4();

	public String getAddress()
	{
		String address = "";
		StringBuffer fullAdd;
		
		// Without post codes the four fields are joined by newlines through sepAppend; with them,
		// add1 alone already holds the full address.
		if ( !SystemConfiguration.isUsingPostCodes() )
		{
			fullAdd = new StringBuffer( getAdd1() == null ? "" : getAdd1() );
			Helper.sepAppend( fullAdd, "\n", getAdd2());
			Helper.sepAppend( fullAdd, "\n", getAdd3());
			Helper.sepAppend( fullAdd, "\n",getAdd4());
		}
		else
		{
			fullAdd = new StringBuffer( getAdd1() == null ? "" : getAdd1() );
		}
		
		address = fullAdd.toString();
		
		return address;
	}
	
	/**
	 * Field mapping: county is add2, country add3 and post code add4.
	 */
	public String getCounty() {
		return getAdd2();
	}

	public String getPostCode() {
		return getAdd4();
	}

	public String getCountry() {
		return getAdd3();
	}

	public abstract void setName(String i);

	public abstract void setAdd1(String i);
	public abstract void setAdd2(String i);
	public abstract void setAdd3(String i);
	public abstract void setAdd4(String i);

	public void setAddress( String address )
	{
		// StringTokenizer treats runs of newlines as one, so blank lines are dropped; at most four
		// lines are kept.
		StringTokenizer tokenizer = new StringTokenizer(address, "\n");
		String[] lines = new String[4];

		int count = 0;
		while(tokenizer.hasMoreElements() && count < 4)
		{
			lines[count] = (String)tokenizer.nextElement();
			count++;
		}

		//If there are more lines than there are fields, just concatenate with a space
		while(tokenizer.hasMoreElements())
			lines[3] += " " + tokenizer.nextElement();

		if (!SystemConfiguration.isUsingPostCodes())
		{
			// Fields with no matching line are set to null, which clears any earlier value.
			if (lines[0] != null)
				setAdd1(lines[0]);
			else
				setAdd1(null);
			if (lines[1] != null)
				setAdd2(lines[1]);
			else
				setAdd2(null);
			if (lines[2] != null)
				setAdd3(lines[2]);
			else
				setAdd3(null);
			if (lines[3] != null)
				setAdd4(lines[3]);
			else
				setAdd4(null);
		}
		else
		{
			if (lines[0] != null)
				setAdd1(lines[0]);
			else
				setAdd1(null);
			// Each later line is rejoined onto add1 with a newline, relying on getAdd1 returning
			// the value just set.
			if (lines[1] != null)
				setAdd1(getAdd1() + "\n" +lines[1]);
			if (lines[2] != null)
				setAdd1(getAdd1() + "\n" +lines[2]);
			if (lines[3] != null)
				setAdd1(getAdd1() + "\n" +lines[3]);
		}
		
	}


	public void setCounty( String county ) {
		setAdd2( county );
	}

	public void setCountry( String country ) {
		setAdd3( country );
	}

	public void setPostcode( String postcode ) {
		setAdd4( postcode );
	}


	public void copyAddress(AbstractNameAndAddressable source)
	{
		// Copies the raw fields, so the result is the same whichever post code mode is in use.
		setAdd1(source.getAdd1());
		setAdd2(source.getAdd2());
		setAdd3(source.getAdd3());
		setAdd4(source.getAdd4());
	}
}
