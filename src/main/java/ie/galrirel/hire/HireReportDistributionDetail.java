/*
 * Represents one report distribution detail row and resolves its contact. getContactName loads the
 * contact by its nsuk number, deleteAllNsuk removes every detail row for the same contact, and
 * LoadList turns a prepared query's nsuk values into loaded objects.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

//功能： 处理记录报告的发行的联系人

public class HireReportDistributionDetail extends ReportDistributionDetail
{
	//构造函数
	public HireReportDistributionDetail()
	{
		super();
	}

	//构造函数，判断是否存在相应的数据内容
	public HireReportDistributionDetail(HashMap lhm_Key) throws DCException
	{
		super(lhm_Key);
	}

	//功能 获取该记录的联系人名字
	public String getContactName()
	{
		// Returns an empty string when no contact is set, null when the contact cannot be loaded,
		// and otherwise the trimmed contact name.
		if (getColumn("contact") != null)
		{
			try
			{
				//加入获取名字的方法
				HashMap lhm_Key = new HashMap();
				Integer lI_Serial = new Integer(getInt("contact"));
				lhm_Key.put("nsuk", lI_Serial);
				HireContact obj_RC = new HireContact(lhm_Key);
				return obj_RC.getString("nam").trim();
			}
			catch (DCException dce)
			{
				return null;
			}
		}
		else
		{
			return "";
		}
	}

	//功能 删除对应的条目
	public void deleteAllNsuk()
	{
		// The trimmed contact value goes straight into the statement text, so every detail row
		// with that contact is removed, not just this one.
		String ls_SQL = "delete from rpt_dist_detail where contact = " + getString("contact").trim();
		try
		{
			new ConnectDB();
			Connection conn = ConnectDB.getConnection();
			Statement obj_ST = conn.createStatement();
			obj_ST.executeUpdate(ls_SQL);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	//功能 加载报告分发对应的内容
	public static List LoadList(PreparedStatement stat) throws SQLException
	{
		List obj_VectorList = new Vector();
		try
		{
			ResultSet rsRptDistDetail = stat.executeQuery();
			while (rsRptDistDetail.next())
			{
				//以下逻辑判断用来是不是所有的主人存在
				HashMap lhm_Key = new HashMap();
				try
				{
					Integer lI_Serial = new Integer(rsRptDistDetail.getInt("nsuk"));
					lhm_Key.put("nsuk", lI_Serial);
					HireReportDistributionDetail obj_RptDistDetail = new HireReportDistributionDetail(lhm_Key);
					obj_VectorList.add(obj_RptDistDetail);
					obj_RptDistDetail = null;
					lhm_Key = null;
				}
				catch (DCException dce)
				{
					// A row whose nsuk no longer loads is skipped, so the list can be shorter than
					// the result set.
					continue;
				}
			}
			Helper.killResultSet(rsRptDistDetail);
			rsRptDistDetail = null;
			return obj_VectorList;
		}
		catch (SQLException e)
		{
			throw e;
		}
	}
}
