/*
 * Models one row of the singles table, an individual item identified by pdesc and cod. Its static
 * loaders run a query and reload each returned row by those two columns into SingleItem objects.
 * plantMovementTM builds a display table of the item's movements from pmoves, looking up the item
 * description, customer name and site description for each movement and zero-padding type, depot
 * and site numbers. The static isPicked and lookupString helpers read the picked flag and serial
 * number without holding an instance, and they turn load failures into a plain result.
 */
package ie.galrirel.hire;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

//功能： 定义单独的条目信息

public class SingleItem extends DBTable
{
	//构造函数
	public SingleItem()
	{
		super();
	}

	//构造函数，通过关键信息获取到具体的实例
	public SingleItem(HashMap lhm_Key) throws DCException
	{
		super(lhm_Key);
	}

	//功能: 定义表名称
	protected void setTableName()
	{
		tableName = "singles";
	}

	//功能: 获取串行号
	public String getSerialNumber()
	{
		return getString("serial_no");
	}

	//功能：获取或者设置pdesc
	public String getPdesc()
	{
		return getString("pdesc");
	}

	//功能：获取或者设置注册条目
	public String getReg()
	{
		// The registration is stored in the cod column, the same column loadFromResultSet uses
		// with pdesc as the key.
		return getString("cod");
	}

	public void setPdesc(String aPdesc)
	{
		setString("pdesc", aPdesc);
	}

	public void setReg(String aReg)
	{
		setString("cod", aReg);
	}

	//功能：判断是否已拣选
	public boolean isPicked()
	{
		// Comparing from the constant side gives false instead of an exception when picked is
		// null.
		if ("Y".equals(getColumn("picked")))
			return true;
		else
			return false;
	}

	//功能：加载一个特定的字符内容
	public static String lookupString(HashMap key, String column)
	{
		try
		{
			SingleItem single = new SingleItem(key);
			//注意，下面需要是传递进来一个相关的参数信息，不方便写成column
			return single.getString("serial_no");
		}
		catch (DCException d)
		{
			// A row that cannot be loaded yields the literal text Not Found rather than null.
			return "Not Found";
		}
	}

	//功能：判断拣选的条目
	public static boolean isPicked(HashMap key)
	{
		try
		{
			SingleItem single = new SingleItem(key);
			return single.isPicked();
		}
		catch (DCException d)
		{
			// A row that cannot be loaded counts as not picked.
			return false;
		}
	}

	//功能：加载特定条目信息
	public static List LoadSingleItem(String as_PDesc) throws SQLException
	{
		List obj_VectorList = new Vector();
		String ls_SQL = "";
		//组合SQL语句的执行信息
		ls_SQL = "Select * from singles where pdesc = ?";
		try
		{
			Connection conn = ConnectDB.getConnection();
			PreparedStatement obj_PS = conn.prepareStatement(ls_SQL);
			// The description is bound as a parameter rather than joined into the SQL text.
			obj_PS.setString(1, as_PDesc);
			obj_VectorList = loadFromResultSet(obj_PS.executeQuery());
			return obj_VectorList;
		}
		catch (SQLException e)
		{
			throw e;
		}
	}

	//功能：根据具体的位置内容加载特定条目信息
	public static List LoadSingleItem(int ai_Location, String as_PDesc) throws SQLException
	{
		List obj_VectorList = new Vector();
		String ls_SQL = "";
		//组合SQL语句的执行信息
		ls_SQL = "Select * from singles where location = ? and pdesc = ?";
		try
		{
			Connection conn = ConnectDB.getConnection();
			PreparedStatement obj_PS = conn.prepareStatement(ls_SQL);
			obj_PS.setInt(1, ai_Location);
			obj_PS.setString(2, as_PDesc);
			obj_VectorList = loadFromResultSet(obj_PS.executeQuery());
			return obj_VectorList;
		}
		catch (SQLException e)
		{
			throw e;
		}
	}

	//功能：根据输入的条入内容加载一个列表项
	public static List LoadList(String as_SQL) throws SQLException
	{
		// The caller's query must return pdesc and cod columns, because loadFromResultSet reads
		// those to reload each row.
		String ls_SQL = as_SQL;
		try
		{
			Connection conn = ConnectDB.getConnection();
			Statement obj_ST = conn.createStatement();
			obj_ST.executeQuery(ls_SQL);
			ResultSet rsSingles = obj_ST.getResultSet();
			return loadFromResultSet(rsSingles);
		}
		catch (SQLException e)
		{
			throw e;
		}
	}

	private static List loadFromResultSet(ResultSet rsSingles) throws SQLException
	{
		List obj_VectorList = new Vector();
		{
			while (rsSingles.next())
			{
				//以下逻辑判断用来是不是所有的主人存在
				HashMap lhm_Key = new HashMap();
				try
				{
					// Each result row only supplies the key; the SingleItem constructor then loads
					// the full row again by pdesc and cod.
					lhm_Key.put("pdesc", rsSingles.getString("pdesc"));
					lhm_Key.put("cod", rsSingles.getString("cod"));
					SingleItem obj_SingleItem = new SingleItem(lhm_Key);
					obj_VectorList.add(obj_SingleItem);
				}
				catch (DCException excp)
				{
					obj_VectorList = null;
				}
			}
			return obj_VectorList;
		}
	}
	
	//功能：生成该条目的设备移动记录表格模型
	public DCSTableModel plantMovementTM()
	{
			String typString = "";
			
			String runSql = "";
			
			// Positions read by index below are 3 whenn, 4 typ, 6 cust, 7 contract, 8 site, 9
			// from_stat, 10 to_stat and 11 operator; movements match the item's trimmed pdesc and
			// reg and are ordered by time.
			String sql = "select pdesc,reg,whenn,typ,depot,cust,contract, site, from_stat,to_stat,operator from pmoves where asset_reg = \"H\" and pdesc = \""+this.getPdesc().trim()+"\" and reg = \""+this.getReg().trim()+"\" order by whenn ";
			
			// The nine visible columns line up with data[0] to data[8]; the declared types are
			// String for item, date, type, customer and site, and Integer for contract, both stat
			// columns and operator.
			String[] columns = new String[]{"Plant Item", "Date/Time", "Type", "Customer", "Contract", "Site", "From Stat", "To Stat", "Operator"};
			Class[]  columnTypes = new Class[]{ String.class, 
													  String.class,
													  String.class,
													  String.class, 
													  Integer.class, 
													  String.class, 
													  Integer.class,
													  Integer.class, 
													  Integer.class };
	        
	        
	        // The two hidden shadow values carry the raw movement type and site number for each
	        // row.
	        String[] shadowCols = new String[]{"Tx Type,", "Site No"};
	        Class[]  shadowTypes = new Class[]{Integer.class, Integer.class};
			
			DCSTableModel model = new DCSTableModel(columns, columnTypes, shadowCols, shadowTypes);
			
			ResultSet rs = DCSUtils.getRecords(sql) ;
			
			try
			{
				Object[] data = new Object[9];
	            Object[] shadow = new Object[2];
				while(rs.next())
				{
	                // data and shadow are reused for every row, so each slot is cleared before the
	                // row is rebuilt.
	                for(int i=0; i<9; i++)
	                {
	                    data[i] = null;
	                }
	                shadow[0] = null;
	                shadow[1] = null;
	                
	                
	                /**Get the Plantitem**/
	                runSql = "select desc1 from pdesc  where cod = \""+this.getPdesc()+"\"  and asset_reg = \"H\" ";
	                
	                // This query depends only on the item, not on the movement row, so it returns
	                // the same description on each pass; when nothing matches, a single space is
	                // used.
	                ResultSet pdes = DCSUtils.getRecords(runSql) ;
					
					String pdescNam = " ";
					
					if(pdes.next())
					{
						pdescNam = pdes.getString("desc1").trim();
					}
	                
	                data[0] = this.getPdesc()+"/"+this.getReg() + " " + pdescNam;
	                
	                /**Get the Date**/
	                StringBuffer dat = new StringBuffer(rs.getString(3));
	                // Drops the last five characters of the whenn text; for example, a
	                // 21-character value keeps its first 16.
	                String date = new String(dat.substring(0, dat.length() - 5));	              
					data[1] = date;
					
					
					/**Get the Type**/
					
					
					int typ =rs.getInt(4);
					// Only types below 10 get the padded typString, and only cases 1 to 9 use it,
					// so type 4 shows as 04 :- Return while type 12 shows as 12 :- Cr.Note from
					// typ directly.
					if(typ < 10)
					{
						typString = "0"+typ;
					}
					
					switch(typ) 
					{
						case 1:
							data[2] = typString+" :- Addition";
							break;
	                    case 2:
	                        data[2] = typString+" :- Hire";
							break;
							
	                    case 3:
							data[2] = typString+" :- Adjusted";
							break;
							
	                    case 4:
							data[2] = typString+" :- Return";
							break;
							
	                    case 5:
							data[2] = typString+" :- Xfer Out";
							break;
							
						case 6:
							data[2] = typString+" :- Disposal";
							break;	
							
						case 7:
							data[2] = typString+" :- Sold";
							break;
							
						case 8:
							data[2] = typString+" :- Unsold";
							break;	
							
						case 9:
							data[2] = typString+" :- Deleted";
							break;
							
						case 10:
							data[2] = typ+" :- Contract Deleted";
							break;
	                    
	                    case 11:
	                        data[2] = typ+" :- Invoice";
							break;
							
	                    case 12:
	                        data[2] = typ+" :- Cr.Note";
							break;
	                    
	                    case 13:
							data[2] = typ+" :- Xfer In";
							break;
							
	                    case 14:
	                        data[2] = typ+" :- In Repair";
	                        break;
	                    
	                    case 15:
	                        data[2] = typ+" :- Off Repair";
	                        break;
	                    
	                    case 16:
	                        data[2] = typ+" :- Delete Issue";
	                        break;
	                   
	                    case 17:
	                        data[2] = typ+" :- Delete Return";
	                        break;
							
						// Any type outside 1 to 17, such as 0 or 18, is still shown with a label
						// rather than skipped.
						default:
							data[2] = typ+" :- Invalid Movement Type";
							break;
	                    
					}
					
					/**Get the Customer Name**/
					if(rs.getObject(6)==null)
					{
						data[3] = "";
						data[5] = "";
					}
					else
					{
						runSql = "select nam from cust  where cod = \""+rs.getString("cust").trim()+"\"  and depot = \""+rs.getInt("depot")+"\" ";
						ResultSet nam = DCSUtils.getRecords(runSql) ;
						
						String custNam = " ";
						
						if(nam.next())
						{
							custNam = nam.getString("nam").trim();
						}
						
						// Depots below 10 get one leading zero, so depot 3 shows as 03 followed by
						// the customer code and name.
						if(rs.getInt("depot") < 10)
						{
							data[3] = "0"+rs.getInt("depot")+" / "+rs.getString("cust") + " "+custNam;
						}
						else
						{
							data[3] = rs.getInt("depot")+" / "+rs.getString("cust") + " "+custNam;
						}
							
							
	                    /**Get the Site Name**/
	                    runSql ="";
	                    
	                    runSql = "select description from custsite  where cust = \""+rs.getString("cust").trim()+"\"  and depot = "+rs.getInt("depot")+"  and site = "+rs.getInt("site")+" ";
						ResultSet site = DCSUtils.getRecords(runSql) ;
						// Used when no custsite row matches the customer, depot and site.
						String custSite = "No Site Specified";
						
						if(site.next())
						{
							custSite =site.getString("description");
						}
	                    
	                    // Pads the site to three digits: 7 becomes 007, 42 becomes 042, and 120
	                    // stays 120.
	                    if(rs.getInt("site")<10)
	                    {	                    
	                        data[5] = "00"+rs.getInt("site")+" "+custSite;
	                    }
	                    else if(rs.getInt("site")<100)
	                    {
	                        data[5] = "0"+rs.getInt("site")+" "+custSite;
	                    }
	                    else
	                    {
	                        data[5] = rs.getInt("site")+" "+custSite;
	                    }
						
					}
					// A null contract shows as an empty string; otherwise the contract number is
					// stored as an Integer.
					if(rs.getObject(7)==null)
					{
						data[4] = "";						
					}
					else
					{
						data[4] = new Integer(rs.getInt(7));
					}
					// Columns 9 to 11 are from_stat, to_stat and operator, which fill the last
					// three visible cells.
					data[6] = new Integer(rs.getInt(9));
					data[7] = new Integer(rs.getInt(10));
					data[8] = new Integer(rs.getInt(11));
					
					
					shadow[0] = new Integer(rs.getInt(4));
					shadow[1] = new Integer(rs.getInt(8));
					
					// shadow is added with data, so the raw type and site number sit beside the
					// formatted text of the same row.
					model.addDataRow(data, shadow);
	                
	                
				}
			}
			catch (SQLException e)
			{
				// An SQL failure is only printed, so the returned model holds whatever rows were
				// added before it.
				System.out.println(e.getMessage());
			}
			
			
			return model ;
		}
}
