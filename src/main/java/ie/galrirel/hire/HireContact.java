package ie.galrirel.hire;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/**
 * A customer's contact (contact table) as the hire report distribution uses it: name, e-mail,
 * type and the formats (pdf, csv, xsl, mdb: "Y"/"N") the contact receives reports in.
 */
public class HireContact extends DBTable
{
	public HireContact()
	{
		super();
	}

	/** Loads the contact whose columns equal the map's values (usually "nsuk"). */
	public HireContact(HashMap key) throws DCException
	{
		super(key);
	}

	/**
	 * Every DBTable read and write of this object goes to the contact table.
	 */
	@Override
	protected void setTableName()
	{
		tableName = "contact";
	}

	public int getNsuk()
	{
		return getInt("nsuk");
	}

	public void setNsuk(int nsuk)
	{
		// Stored through setInteger, like both depot setters.
		setInteger("nsuk", nsuk);
	}

	public int getDepot()
	{
		return getInt("depot");
	}

	public void setDepot(int depot)
	{
		setInteger("depot", depot);
	}

	public void setDepot(short depot)
	{
		// Widened to int, so both overloads store the same Integer.
		setInteger("depot", (int) depot);
	}

	public String getCod()
	{
		return getString("cod");
	}

	public void setCod(String value)
	{
		setString("cod", value);
	}

	public String getNam()
	{
		return getString("nam");
	}

	public void setNam(String value)
	{
		setString("nam", value);
	}

	public String getEmail()
	{
		return getString("email");
	}

	public void setEmail(String value)
	{
		setString("email", value);
	}

	public String getTyp()
	{
		return getString("typ");
	}

	public void setTyp(String value)
	{
		setString("typ", value);
	}

	public String getPdf()
	{
		// A format flag is "Y" or "N". HireReportDistribution.yn counts only a trimmed "Y", so
		// null or anything else is read as "N".
		return getString("pdf");
	}

	public void setPdf(String value)
	{
		setString("pdf", value);
	}

	public String getCsv()
	{
		return getString("csv");
	}

	public void setCsv(String value)
	{
		setString("csv", value);
	}

	public String getXsl()
	{
		return getString("xsl");
	}

	public void setXsl(String value)
	{
		setString("xsl", value);
	}

	public String getMdb()
	{
		return getString("mdb");
	}

	public void setMdb(String value)
	{
		setString("mdb", value);
	}

}
