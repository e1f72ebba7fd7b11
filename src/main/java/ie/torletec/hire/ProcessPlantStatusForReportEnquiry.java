/*
 * Builds a healthcare hire status report by running one SQL UNION of two queries and loading each
 * result row into a lazily created Swing table model. The first query lists open orders whose
 * status is below 4. The second lists contract lines of orders at status 4 and works out each
 * line's hire state from the hire movement and signature-capture queue tables. Optional customer
 * and product filters are added to both queries in the same way. Constructing an instance also
 * fills a static depot lookup, and two helpers can rebuild session temporary tables.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.util.ListMap;
import ie.torletec.hire.note.factory.FormattedNoteManager;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;

public class ProcessPlantStatusForReportEnquiry extends ProcessPlantStatusEnquiry
{
	/**
	 * Holds depots keyed by their description and is shared by all instances. Each construction
	 * puts every depot again, so a later depot with the same description replaces the earlier one,
	 * and entries are never removed.
	 */
	private static HashMap locationMap = new HashMap<>();

	public ProcessPlantStatusForReportEnquiry() {
        Collection depots = Depot.getET().listAll();
        
        for(Iterator iter = depots.iterator(); iter.hasNext();)
        {
        	Depot depot = (Depot) iter.next();
        	locationMap.put(depot.getDescr(), depot);
        }
	}

	/**
	 * Needs at least 13 values, in the select-list order of buildSQL. The extra slot from length +
	 * 1 is left null, and the one-element shadow row matches the single "Object" shadow column set
	 * in getTM.
	 */
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		Object dataRow[] = new Object[resultSetRowData.length + 1]; 
		Object shadowRow[] = new Object[1];

		dataRow[0] = resultSetRowData[0]; // order No
		dataRow[1] = resultSetRowData[1]; // cust
		dataRow[2] = resultSetRowData[2]; // desc
		
		dataRow[3] = resultSetRowData[3]; // patid
		dataRow[4] = resultSetRowData[4]; // ward
		dataRow[5] = resultSetRowData[5]; // address
		dataRow[6] = resultSetRowData[6]; // comm/host
		dataRow[7] = resultSetRowData[7]; //date from
		dataRow[8] = resultSetRowData[8]; //dat
		dataRow[9] = resultSetRowData[9]; // status
		dataRow[10] = resultSetRowData[10]; // mat_num
		dataRow[11] = resultSetRowData[11]; // pump_num
		dataRow[12] = resultSetRowData[12]; // person_name

		// Uses thisTM without a null check, so getTM must have created the model before any row is
		// added.
		thisTM.addDataRow(dataRow, shadowRow);
	}

	protected String buildSQL()
	{
		// The nulls stand in for the date and registration columns, so both selects have the same
		// column count and order, as UNION requires. Every row from this half gets the fixed
		// status 'Awaiting Delivery'.
		StringBuffer orderSelect1 = new StringBuffer("select o.number,o.customer,pd.desc1,per.reference1,cs.description,cs.add1,c.nam,null,null,'Awaiting Delivery',null,null,ad.person_name\n"
						+"from cust_order as o\n"
						+"left join o_rental as orr on (  orr.order = o.nsuk )\n"
						+"left join pdesc as pd on ( pd.cod = orr.pdesc )\n"
						+"left join person_to_document_map as pdm on ( pdm.document_id = o.nsuk and pdm.mapping_document_type_id = 6 )\n"
						+"left join person as per on ( per.id = pdm.person_id ) \n"
						+"left join custsite as cs on ( o.depot = cs.depot and o.customer = cs.cust and o.site = cs.site )\n"
						+"left join cust as c on ( o.depot = c.depot and o.customer = c.cod )\n"
						+"\n"
						+"left join ws_equipment_type as wet on ( wet.pdesc = pd.cod ) \n"
						+"left join ws_equip_category as wec on ( wet.equip_category = wec.nsuk ) \n"
						+"left join cust_order_to_sigcap_queue_map as cosqm on ( o.nsuk = cosqm.cust_order_id )\n"
						+"left join sigcap_queue as sq on ( cosqm.sigcap_queue_id = sq.id )\n"
						+"left join android_device as ad on ( sq.device_id = ad.id )"
						+"where o.status < 4 \nand wec.description is null \n");

		 // The chd2 self-join pairs each contract line with every other line on the same contract.
		 // With lines A and B, A's row shows B's reg as the second reg and B's row shows A's.
		 // Three lines give two rows per line, and a single line gives a null second reg.
		 StringBuffer orderSelect2 = new StringBuffer("select o.number,o.customer,pd.desc1,per.reference1,cs.description,cs.add1,c.nam,chd.date_from,hmd.dat,\n"
							+"case when hmd.dat is null then\n"
							+"'On Hire'\n"
							+"else\n"
							+"case when sq.status < 4 then\n"
							+"'Awaiting Collection'\n"
							+"else\n"
							+"'Awaiting Return'\n"
							+"end end,chd.reg,chd2.reg,ad.person_name\n"
							+"from chead as ch\n"
							+"left join so_dd as sodd on ( sodd.ch_location = ch.location and sodd.ch_contract = ch.contract )\n"
							+"join chdetail as chd on ( ch.location = chd.location and ch.contract = chd.contract)\n"
							+"left join cust_order as o on ( sodd.cust_order  = o.nsuk)\n"
							+"left join pdesc as pd on ( pd.cod = chd.pdesc )\n"
							+"\n"
							+"left join person_to_document_map as pdm on ( pdm.document_id = o.nsuk and pdm.mapping_document_type_id = 6 )\n"
							+"left join person as per on ( per.id = pdm.person_id ) \n"
							+"left join custsite as cs on ( o.depot = cs.depot and o.customer = cs.cust and o.site = cs.site )\n"
							+"left join cust as c on ( o.depot = c.depot and o.customer = c.cod )\n"
							+"left join singles as s on ( s.pdesc = chd.pdesc and s.cod = chd.reg )\n"
							+"left join ws_equipment_type as wet on ( wet.pdesc = pd.cod ) \n"
							+"left join ws_equip_category as wec on ( wet.equip_category = wec.nsuk )\n"
							+"left join chdetail as chd2 on ( chd2.location = ch.location and chd2.contract = ch.contract and chd2.lin <> chd.lin )\n"
							+"left join hmdetail as hmd  on ( hmd.contract_location = ch.location and hmd.contract = ch.contract and doc_type = 7 and hmd.contract_line = chd.lin )\n"
							+"left join hmhead as hm on ( hm.doc_type = 7 and hm.location = ch.location and hm.doc_number = hmd.doc_number )\n"
							+"left join sigcap_queue as sq on ( hm.id = sq.hire_movement_id )\n"
							+"left join android_device as ad on ( sq.device_id = ad.id )"
							+"where o.status = 4\nand wec.description is null \n");
		 
		
		
		// Because c is left-joined, this filter also drops rows that have no matching customer.
		if(isCustomerSelected())
		{
			Short depot = getShort("cust_depot");
			String cod = getString("cust_cod");
			// escape quotes so the code cannot break out of the literal
			String safeCod = (cod == null) ? null : cod.replace("'", "''");

			String customerClause = (" and c.cod = '" + safeCod + "' and c.depot = " + depot);

			orderSelect1.append( customerClause);
			orderSelect2.append( customerClause);
		}

		if(isValueSet("pdesc"))
		{
			String pdesc = getString("pdesc");
			// The value is appended as it stands after "in", so it must already be a parenthesised
			// SQL list such as ('X1','X2').
			orderSelect1.append (" and PD.cod in " + pdesc);
			orderSelect2.append (" and PD.cod in " + pdesc);

		}
	

		
		StringBuffer resultBuffer = new StringBuffer();
			

		
		resultBuffer.append(orderSelect1);
		// UNION removes rows that are identical across and within both halves.
		resultBuffer.append("\nunion \n");
		resultBuffer.append(orderSelect2);
		
		
		return resultBuffer.toString();
		
	}
	
	/**
	 * The last character is cut to drop the trailing comma, so [3, 8] gives "3,8". An empty list
	 * makes substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	private String buildStringFromList(List<Short> aList)
	{
		StringBuilder sql = new StringBuilder();
		
		for (short stat : aList)
		{
			sql.append(stat).append(",");
		}
		
		return sql.substring(0, sql.length() -1);
	}

	/**
	 * Gives "2,4,5,7,9,10" from the fixed list, ready to go inside an SQL IN clause.
	 */
	protected String getExcludedNewStatusString()
	{

		StringBuilder sql = new StringBuilder();
		List<Short> excludedStatuses = getExcludedStatusNewList();
		
		for (short stat : excludedStatuses)
		{
			sql.append(stat).append(",");
		}
		
		return sql.substring(0, sql.length() -1);
	}
	
	/**
	 * Builds a new mutable list on each call, so a caller can change it without affecting later
	 * calls.
	 */
	public static List<Short> getExcludedStatusNewList()
	{
		
		List excludedStatusList = new ArrayList<Short>();
		excludedStatusList.add(Short.valueOf((short) 2));
		excludedStatusList.add(Short.valueOf((short) 4));
		excludedStatusList.add(Short.valueOf((short) 5));

		excludedStatusList.add(Short.valueOf((short) 7));
		excludedStatusList.add(Short.valueOf((short) 9));
		excludedStatusList.add(Short.valueOf((short) 10));
		return excludedStatusList;
	}
	
	public TableModel getTM() 
	{

		// The model is built on first call and reused after that. Its column order matches the
		// select list in buildSQL.
		if (thisTM == null)
		{
			ListMap columnMap = new ListMap();
			
			columnMap = orderColumnsHealthCare(columnMap);
			
			ListMap shadowMap = new ListMap();
			shadowMap.put("Object", BusinessObject.class); 
			thisTM = new DCSTableModel(columnMap, shadowMap);
		}
		
		return thisTM;
	}

	/**
	 * Without the configuration flag, the description is returned unchanged. If the line lookup,
	 * note parsing or override fails, or the override is empty, the given description is kept. A
	 * null override throws inside the try block when isEmpty is called and is handled the same
	 * way.
	 */
	private String getOverWrittenDesc(String description, int location, int contractNumber, int lineNum) 
	{
		String newDescription = description;
		
		if (SystemConfiguration.overrideEquipmentTypeWithNote())
		{
			try
			{
				
				Chdetail chd = Chdetail.findbyLocationContractLin(location, contractNumber, lineNum);
				
				FormattedNoteManager fnm = new FormattedNoteManager(chd.getNote());
				
				newDescription = fnm.getOverrideDescription();
				
				if (newDescription.isEmpty())
				{
					newDescription = description;
				}
				
			}
			catch (Exception e)
			{
				newDescription = description;
			}
		}
		
		return newDescription;
	}



	/**
	 * Same general hire columns as orderColumnsUpdated but in a different order and without
	 * "Tender". ListMap is expected to keep the order in which columns are put.
	 */
	private ListMap orderColumnsOriginal(ListMap columnMap) {
		columnMap.put("Reg Code", String.class);
		columnMap.put("Register", String.class);
		columnMap.put("Code", String.class);
		columnMap.put("Number", String.class);
		columnMap.put("Description", String.class);
		columnMap.put("Group", String.class);
		columnMap.put("SubGroup", String.class);
		columnMap.put("Type", String.class);
		columnMap.put("Serial", String.class);
		columnMap.put("Status", String.class);
		columnMap.put("Location", String.class);
		columnMap.put("Contract", Integer.class);
		columnMap.put("Quantity", Integer.class);
		columnMap.put("Cust", String.class);
		columnMap.put("Cust Name", String.class);
		columnMap.put("Site", Integer.class);
		columnMap.put("Site Name", String.class);
		columnMap.put("Date Started", Date.class);
		columnMap.put("Date Due Back", Date.class);
		columnMap.put("Weekly Rate", BigDecimal.class);
		columnMap.put("Discount Rate", BigDecimal.class);
		columnMap.put("Order No", String.class);
		columnMap.put("Cost To Date", BigDecimal.class);
		columnMap.put("Time Out", Time.class);
		
		columnMap.put("Date From ", Date.class);
		columnMap.put("Date 1", Date.class);
		columnMap.put("Date 2 ", Date.class);
		
		columnMap.put("Reference 1", String.class);
		columnMap.put("Reference 2", String.class);
		columnMap.put("Reference 3", String.class);
		columnMap.put("Reference 4", String.class);
		columnMap.put("Last Service", Date.class);
		columnMap.put("Next Service", Date.class);
		columnMap.put("Category", String.class);
		columnMap.put("Offhire No", Integer.class);
		
		return columnMap;
		
	}
	
	
	/**
	 * These 13 columns line up by position with the 13 values that addDataRow copies.
	 */
	private ListMap orderColumnsHealthCare(ListMap columnMap) {
		columnMap.put("Order No", Integer.class);
		columnMap.put("Account", String.class);
		
		columnMap.put("System", String.class);
		columnMap.put("Patient Id", String.class);
		columnMap.put("Ward", String.class);
		columnMap.put("Address", String.class);
		columnMap.put("Comm/Host", String.class);
		columnMap.put("Inst Date", Date.class);
		columnMap.put("Can Date", Date.class);
		columnMap.put("Status", String.class);
		columnMap.put("Mattress No", String.class);
		columnMap.put("Pump No", String.class);
		columnMap.put("Driver", String.class);
		
		
		
		return columnMap;
	}	
	
	private ListMap orderColumnsUpdated(ListMap columnMap) {
		
		
		
		columnMap.put("Description", String.class);
		columnMap.put("Cost To Date", BigDecimal.class);
		columnMap.put("Cust Name", String.class);
		columnMap.put("Site Name", String.class);
		columnMap.put("Weekly Rate", BigDecimal.class);
		columnMap.put("Quantity", Integer.class);
		columnMap.put("Date Started", Date.class);
		columnMap.put("Order No", String.class);
		columnMap.put("Contract", Integer.class);
		columnMap.put("Reg Code", String.class);
		columnMap.put("Register", String.class);
		columnMap.put("Code", String.class);
		columnMap.put("Number", String.class);
		columnMap.put("Group", String.class);
		columnMap.put("SubGroup", String.class);
		columnMap.put("Type", String.class);
		columnMap.put("Serial", String.class);
		columnMap.put("Status", String.class);
		columnMap.put("Location", String.class);
		columnMap.put("Cust", String.class);
		columnMap.put("Site", Integer.class);
		columnMap.put("Date Due Back", Date.class);
		columnMap.put("Discount Rate", BigDecimal.class);
		columnMap.put("Time Out", Time.class);
		
		columnMap.put("Date From ", Date.class);
		columnMap.put("Date 1", Date.class);
		columnMap.put("Date 2 ", Date.class);
		
		columnMap.put("Reference 1", String.class);
		columnMap.put("Reference 2", String.class);
		columnMap.put("Reference 3", String.class);
		columnMap.put("Reference 4", String.class);
		columnMap.put("Last Service", Date.class);
		columnMap.put("Next Service", Date.class);
		columnMap.put("Category", String.class);
		columnMap.put("Offhire No", Integer.class);

		columnMap.put("Tender", String.class);
		
		return columnMap;
		
	}
	
	
	
	/**
	 * Dropping the table first lets this run more than once in the same session. Each pdesc's unit
	 * cost is averaged over rows with no reg and rounded to two places, so costs 10 and 15 give
	 * 12.50.
	 */
	private void createMultipleCostAvgTable() 
	{
		String sql1 = " DROP TABLE if exists multiple_cost_avg; \n";
		sql1 += " CREATE TEMP TABLE multiple_cost_avg AS  ( \n";
		sql1 += " select pdesc, round((sum(unit_cost) )/count(pdesc), 2) as unit_cost from pcost where reg is null group by 1 order by 1 \n  ); \n ";
		Helper.executeUpdate(sql1);

	}
	/**
	 * Stores the highest off-hire document number for each contract line whose extension status is
	 * 9, taken from movements of type 7 or 27. If a line has documents 101 and 108, it gets 108.
	 */
	private void createOffHireDocketNumberTable() 
	{
		String sql1 = " DROP TABLE if exists offHireDocketNumber; \n";
		sql1 += " CREATE TEMP TABLE offHireDocketNumber AS  ( \n";
		sql1 += "select h.contract_location, h.contract, h.contract_line, max(doc_number) as offhirenumber \n" +
			 	"from hmdetail h\n" +
			 	"join chdetail c on (h.contract_location = c.location and h.contract = c.contract and h.contract_line = c.lin)\n" +
			 	"join chdetailext as CHDX on (CHDX.location = c.location  and CHDX.contract = c.contract and CHDX.lin = c.lin) where doc_type in (7,27) and CHDX.status = 9 \n" + 
				"group by 1,2,3 \n  ); \n ";
		
		
		Helper.executeUpdate(sql1);

	}
}
