package ie.galrirel.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSTableModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ie.galrirel.JData.JDataRuntimeException;

/**
 * How a hire report (rpt_dist.report) is e-mailed to one customer (depot, cod; "GLOBAL" for the
 * default of every customer): the subject and body of the mail and its recipients, the
 * rpt_dist_detail rows. Details added with AddDistributionDetail are written with the header by
 * insert and update.
 */
public class HireReportDistribution extends DBTable
{
	/** The account code of the distribution every customer without its own one uses. */
	public static final String GLOBAL = "GLOBAL";

	/**
	 * Only recipients added since the last write, not the stored ones. Cleared once written.
	 */
	private final List<HireReportDistributionDetail> details = new ArrayList<HireReportDistributionDetail>();

	public HireReportDistribution()
	{
		super();
	}

	/** Loads the distribution whose columns equal the map's values ("report", "depot", "cod"). */
	public HireReportDistribution(HashMap key) throws DCException
	{
		super(key);
	}

	@Override
	protected void setTableName()
	{
		tableName = "rpt_dist";
	}

	/** Adds a recipient, written when the distribution is next inserted or updated. */
	public void AddDistributionDetail(HireReportDistributionDetail detail)
	{
		details.add(detail);
	}

	@Override
	public void insert() throws DCException
	{
		super.insert();
		// A nonzero serial from the insert becomes nsuk, so the details written next point at the
		// new header. With 0, the nsuk already set is kept.
		if (getSerial() != 0)
			setInteger("nsuk", getSerial());
		// Written after the header, so the details can carry its nsuk.
		writeDetails();
	}

	@Override
	public void update() throws DCException
	{
		super.update();
		writeDetails();
	}

	/**
	 * Replaces the stored recipients with the ones added since the last write (when any were
	 * added).
	 */
	private void writeDetails() throws DCException
	{
		// With nothing added, the stored recipients stay as they are, so a plain update keeps the
		// old list.
		if (details.isEmpty())
			return;
		int nsuk = getInt("nsuk");
		// Delete first, then insert: the added recipients replace the stored list rather than
		// extend it.
		execute("delete from rpt_dist_detail where distribution = ?", nsuk);
		for (HireReportDistributionDetail d : details)
		{
			d.setInteger("distribution", nsuk);
			// Each detail's nsuk is reset to 0 before insert, including one that was loaded with a
			// key.
			d.setInteger("nsuk", 0);
			d.insert();
		}
		// Cleared so the next insert or update does not write them again.
		details.clear();
	}

	private static void execute(String sql, int value)
	{
		PreparedStatement ps = null;
		try
		{
			ps = ConnectDB.getConnection().prepareStatement(sql);
			ps.setInt(1, value);
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			// The message names rpt_dist_detail whatever SQL is passed; both callers here use that
			// table.
			throw new JDataRuntimeException("Error on rpt_dist_detail", e);
		}
		finally
		{
			Helper.killStatement(ps);
		}
	}

	/** The recipients of a distribution. */
	public static List getReportDistributionDetailList(int distribution)
	{
		PreparedStatement ps = null;
		try
		{
			// Ordered To, Cc, Bcc, then by nsuk.
			ps = ConnectDB.getConnection().prepareStatement("select nsuk from rpt_dist_detail where distribution = ? order by recipient_typ, nsuk");
			ps.setInt(1, distribution);
			List list = HireReportDistributionDetail.LoadList(ps);
			// A null from LoadList becomes an empty Vector, so callers always get a list.
			return list == null ? new Vector() : list;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading rpt_dist_detail", e);
		}
		finally
		{
			Helper.killStatement(ps);
		}
	}

	/**
	 * The recipients of the GLOBAL distribution for one customer: each of the customer's contacts
	 * that has an e-mail address, as a To recipient with the formats of the contact.
	 */
	public static List getReportDistributionDetailList(int depot, String cod)
	{
		List list = new Vector();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = ConnectDB.getConnection().prepareStatement(
				"select nsuk, email, pdf, csv, xsl, mdb from contact where depot = ? and cod = ? and email is not null and email <> '' order by nsuk");
			ps.setInt(1, depot);
			// A null cod is matched as "".
			ps.setString(2, cod == null ? "" : cod.trim());
			rs = ps.executeQuery();
			while (rs.next())
			{
				HireReportDistributionDetail d = new HireReportDistributionDetail();
				d.setInteger("contact", rs.getInt("nsuk"));
				d.setString("email", rs.getString("email").trim());
				// Recipient type 1 is To.
				d.setInteger("recipient_typ", 1);
				d.setString("pdf", yn(rs.getString("pdf")));
				d.setString("csv", yn(rs.getString("csv")));
				d.setString("xsl", yn(rs.getString("xsl")));
				d.setString("mdb", yn(rs.getString("mdb")));
				list.add(d);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading contacts", e);
		}
		finally
		{
			if (rs != null)
				Helper.killResultSetandStatement(rs);
			else
				Helper.killStatement(ps);
		}
		return list;
	}

	private static String yn(String s)
	{
		// Only "Y" after trimming counts; null, "y" or anything else gives "N". For example, " Y "
		// gives "Y".
		return s != null && s.trim().equals("Y") ? "Y" : "N";
	}

	/** Removes a contact from every distribution (when the contact is deleted). */
	public static void deleteContacts(int contact) throws DCException
	{
		// Deletes that contact's rows from every distribution, not just one.
		execute("delete from rpt_dist_detail where contact = ?", contact);
	}

	/**
	 * The recipients of a customer's distribution of a report: name, e-mail, To/Cc/Bcc and the
	 * formats sent (shadow: the contact's nsuk). A customer without a distribution of its own
	 * gets the recipients the GLOBAL distribution sends to: its contacts with an e-mail address.
	 */
	public static DCSTableModel getDistributionContacts(int depot, int report, String cod)
	{
		String[] headings = { "Name", "Email", "Send As", "PDF", "CSV", "XSL" };
		Class[] classes = { String.class, String.class, String.class, Boolean.class, Boolean.class, Boolean.class };
		// Each row's shadow is the contact's nsuk as an Integer. mdb is not shown.
		DCSTableModel model = new DCSTableModel(headings, classes, new String[] { "contact" }, new Class[] { Integer.class });
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = ConnectDB.getConnection().prepareStatement(
				"select d.contact, c.nam, d.email, d.recipient_typ, d.pdf, d.csv, d.xsl from rpt_dist r"
				+ " join rpt_dist_detail d on d.distribution = r.nsuk"
				+ " left join contact c on c.nsuk = d.contact"
				+ " where r.report = ? and r.depot = ? and r.cod = ? order by d.recipient_typ, c.nam");
			ps.setInt(1, report);
			ps.setInt(2, depot);
			ps.setString(3, cod == null ? "" : cod.trim());
			rs = ps.executeQuery();
			while (rs.next())
			{
				String type;
				// 2 is Cc and 3 is Bcc. Anything else, including 1 and a NULL (which getInt reads
				// as 0), shows as To.
				switch (rs.getInt("recipient_typ"))
				{
					case 2:
						type = "Cc";
						break;
					case 3:
						type = "Bcc";
						break;
					default:
						type = "To";
				}
				model.addDataRow(new Object[] { trim(rs.getString("nam")), trim(rs.getString("email")), type,
					Boolean.valueOf("Y".equals(trim(rs.getString("pdf")))), Boolean.valueOf("Y".equals(trim(rs.getString("csv")))),
					Boolean.valueOf("Y".equals(trim(rs.getString("xsl")))) }, new Object[] { Integer.valueOf(rs.getInt("contact")) });
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading the report distribution", e);
		}
		finally
		{
			if (rs != null)
				Helper.killResultSetandStatement(rs);
			else
				Helper.killStatement(ps);
		}
		// A customer with no stored recipients gets the contacts the GLOBAL distribution would
		// mail. For GLOBAL itself, an empty table stays empty.
		if (model.getRowCount() == 0 && !GLOBAL.equals(cod))
		{
			for (Object o : getReportDistributionDetailList(depot, cod))
			{
				HireReportDistributionDetail d = (HireReportDistributionDetail) o;
				model.addDataRow(new Object[] { d.getContactName(), d.getString("email"), "To",
					Boolean.valueOf("Y".equals(d.getString("pdf"))), Boolean.valueOf("Y".equals(d.getString("csv"))),
					Boolean.valueOf("Y".equals(d.getString("xsl"))) }, new Object[] { Integer.valueOf(d.getInt("contact")) });
			}
		}
		return model;
	}

	private static String trim(String s)
	{
		// Null becomes "", so cells and the "Y" tests never see null.
		return s == null ? "" : s.trim();
	}
}
