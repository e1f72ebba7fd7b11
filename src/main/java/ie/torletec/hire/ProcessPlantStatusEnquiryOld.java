/*
 * Builds the SQL for a hire plant status enquiry as a union of up to five selects, and turns each
 * returned row into a table row with a linked plant object. setSearchClauses stores extra FROM and
 * WHERE fragments, and buildSQL joins them with the enquiry's set values (pdesc, register, dept,
 * location, customer, status, equip_type and others) into one statement. addDataRow then reshapes
 * each result row into the model that getTM creates. Single items and multiple items come from
 * separate selects, and each kind is split into rows on hire (status 2) and rows not on hire.
 * addDataRow and getNonSortedTM use thisTM as it stands, while getTM is the only method here that
 * creates it.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.util.ListMap;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

/**
 * Each of its five selects returns 21 columns in the same order, and both the union in buildSQL
 * and the fixed indexes in addDataRow depend on that order.
 */
public class ProcessPlantStatusEnquiryOld 
extends AbstractEnquiryProcess 
implements ProcessPlantStatusEnquiryI
{
	
	
	// SQL Parts
	/**
	 * 1st SQL query to go to database for this enquiry.
	 */
	String select1 = null;
	/**
	 * Extra tables for the three single-item selects. buildSQL adds from1 and where1 only when
	 * this is non-empty, joining where1 with " and ", so where1 must hold a bare condition with no
	 * leading where or and.
	 */
	String from1 = "";
	StringBuffer where1 = null;
	
	/**
	 * 2nd SQL query to go to database for this enquiry.
	 */
	String select2 = null;
	/**
	 * Same role as from1, but for the two multiple-item selects, and paired with where2.
	 */
	String from2 = "";
	StringBuffer where2 = null;
	

	/**
	 * Implemented method.
	 * <code>addDataRow</code>
	 *
	 *@param resultSetRowData Object[]
	 *@param metaData ResultSetMetaData
	 */
	@Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{

		
		// Here we actually put together the rows
		Object[] dataRow = new Object[resultSetRowData.length -1];
		Object[] shadowRow = new Object[ 1 ];
		
		// The first column on resultSetRowData is the register code, used only
		// to find the linked object, so knock this off.
		
		String assetRegCode = (String)resultSetRowData[0];
		String pdescCode = (String)resultSetRowData[2];
		// A null single code becomes "", so the equals tests below need no null check.
		String singleCode = "";
		if (resultSetRowData[3] != null)
			singleCode = (String)resultSetRowData[3];
		
		for ( int i = 0; i < dataRow.length; i++ )
		{
			dataRow[i] = resultSetRowData[i + 1];
		}

		// If the status is not 2 the contract, customer, site and date
		// columns are not of interest.
		short status = -1;
		// Casting to Number accepts whatever numeric type the driver returns for the stat column.
		// A null status leaves -1, which clears the contract columns and also leaves the Status
		// cell empty.
		if (resultSetRowData[9] != null)
			status = ((Number)resultSetRowData[9]).shortValue();
		// Only rows on hire carry real contract data. The not-on-hire selects fill these columns
		// with -1, empty strings and fixed dates just so the union lines up, and they are blanked
		// here.
		if (status != 2)
		{
			dataRow[10] = null;		// contract
			dataRow[12] = null;		// customer code
			dataRow[13] = null;		// customer name
			dataRow[14] = null;		// site code
			dataRow[15] = null;		// site name
			dataRow[16] = null;		// date started
			dataRow[17] = null;		// date due back
		}
		
		// Convert the status as the numeric type is not required in the
		// final ResultSet
		if (status == -1)
			dataRow[8] = null;		// No status
		else
			dataRow[8] = PlantStatus.getStatusString(status);
		
		
		
		// When no object is found, JDataNotFoundException is caught and the shadow cell stays
		// null, but the row is still added.
		try // Find the object to link - may not be a Single item
		{
			// Multiple-item rows select '' for this column and unknown-reg rows select '9', so
			// both link to the plant description. A real single code links to the SingleItem found
			// by register, description and code.
			if (singleCode.equals("") || singleCode.equals("9"))
			{
				// No singles code on this row, or it doesn't represent
				// a singles cod (has "9")
				PlantDesc thisPlantDesc = PlantDesc.findbyPK(pdescCode);
				shadowRow[0] = thisPlantDesc;
			}
			else
			{
				SingleItem thisSingleItem = SingleItem.findbyRegPdescCod(assetRegCode, pdescCode, singleCode);
				shadowRow[0] = thisSingleItem;
			}
		}
		catch (JDataNotFoundException jdnfe)
		{
			// Ignore.
		}
		
		// The shadow cell is stored beside the visible row in thisTM, which must already exist;
		// getTM is what creates it.
		thisTM.addDataRow(dataRow, shadowRow);

	}
	


	/**
	 * Implementation of ProcessPlantStatusEnquiryI interface.<br>
	 * Sets the WHERE clauses to be applied to the relevant queries
	 * when buildSQL() is called.
	 */
	@Override
	public void setSearchClauses(
			String selectS1,
			String selectS2,
			String fromS1,
			String fromS2,
			StringBuffer whereS1, 
			StringBuffer whereS2)
	{
		select1 = selectS1;
		select2 = selectS2;
		from1 = fromS1;
		from2 = fromS2;
			   
		// The buffers are stored by reference, not copied, so any later change the caller makes to
		// them shows up in the next buildSQL.
		where1 = whereS1;
		where2 = whereS2;
	}
	
	
	/**
	 * Build a SQL statement from the query clauses and the set parameter values.
	 *
	 */
	@Override
	protected String buildSQL()
	{

		// With no site chosen, custsite is named with OUTER so contracts still list when no site
		// row matches. With a site chosen it becomes a plain join, which the site clause below
		// narrows.
		String csOuter = isValueSet("cust_site") ? " " : " OUTER ";
		
		// Single items status not 2
		// has not been sub rented.
		StringBuffer singleSQLselect1 = new StringBuffer();
		StringBuffer singleSQLfrom1 = new StringBuffer();
		// Not-on-hire singles take their weekly rate from the STANDARD tender in hrates. The -1,
		// empty-string and fixed-date literals stand in for the contract, customer, site and date
		// columns so the union's column types match.
		singleSQLselect1.append("select A.cod, A.description, PD.cod, S.cod, PD.desc1, D.descr, DG.descr, 'Single',  S.serial_no, S.stat, L.descr, -1, 1, '', '', -1, '', date('31/12/1899'), date('31/12/1899'), HR.week, 1 ");
		
		singleSQLfrom1.append(" from pdesc PD, hire_dept D, hire_dept_group DG, singles S, asset_reg A, pdesc_ext PDX, depot L, hrates HR ");
		StringBuffer singleWhereBuf1 = new StringBuffer(" where ");
		singleWhereBuf1.append(" PD.cod = HR.pdesc ");
		singleWhereBuf1.append(" and A.cod = S.asset_reg ");
		singleWhereBuf1.append(" and PD.typ = \"S\"");
		singleWhereBuf1.append(" and S.pdesc = PD.cod");
		singleWhereBuf1.append(" and PD.cod = PDX.pdesc and PDX.dept_group = DG.nsuk and DG.hire_dept = D.nsuk");
		singleWhereBuf1.append(" and L.cod = S.location");
		singleWhereBuf1.append(" and HR.tender = \"STANDARD\"");
		if (!from1.equals(""))
		{
			singleSQLfrom1.append(from1);
			singleWhereBuf1.append( " and " + where1);
		}
	
		// Single items stat 2
		// has been sub rented.
		StringBuffer singleSQLselect2 = new StringBuffer();
		StringBuffer singleSQLfrom2 = new StringBuffer();
		// On-hire singles take contract, customer (depot and code joined with ||), site, dates,
		// weekly rate and line from the contract header and detail, matched on contract, location,
		// description and register code.
		singleSQLselect2.append("select A.cod, A.description, PD.cod, S.cod, PD.desc1, D.descr, DG.descr, 'Single', S.serial_no, S.stat, L.descr, CH.contract, 1, CU.depot || '/' || CU.cod, CU.nam, CH.site, CS.description, CHD.date_started, CHD.date_due_back, CHD.week, CHD.lin ");
		singleSQLfrom2.append(" from pdesc PD, hire_dept D, hire_dept_group DG, singles S, chead CH, " + csOuter
				+ " custsite CS ,  cust CU, chdetail CHD, asset_reg A, pdesc_ext PDX, depot L ");
		StringBuffer singleWhereBuf2 = new StringBuffer(" where ");
		singleWhereBuf2.append(" A.cod = S.asset_reg ");
		singleWhereBuf2.append(" and PD.typ = \"S\"");
		singleWhereBuf2.append(" and S.pdesc = PD.cod");
		singleWhereBuf2.append(" and CH.location = CHD.location ");
		singleWhereBuf2.append(" and CH.contract = CHD.contract ");
		singleWhereBuf2.append(" and CHD.pdesc = S.pdesc and CHD.reg = S.cod ");
		singleWhereBuf2.append(" and ( CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site)");
		singleWhereBuf2.append(" and CU.cod = CH.cust and CU.depot = CH.depot");
		singleWhereBuf2.append(" and PD.cod = PDX.pdesc and PDX.dept_group = DG.nsuk and DG.hire_dept = D.nsuk");
		singleWhereBuf2.append(" and L.cod = S.location");
		if (!from1.equals(""))
		{
			singleSQLfrom2.append(from1);
			singleWhereBuf2.append( " and " + where1);
		}
		
		// Single items( Unknown real reg code), stat 2
		// has been sub rented.
		StringBuffer singleSQLselect3 = new StringBuffer();
		StringBuffer singleSQLfrom3 = new StringBuffer();
		// Contract lines whose reg is "9" have no singles row, so this select supplies the code
		// '9', an empty serial and a fixed status 2, and takes its location from the contract
		// detail.
		singleSQLselect3.append("select A.cod, A.description, PD.cod, '9', PD.desc1, D.descr, DG.descr, 'Single', '', 2, L.descr, CH.contract, 1, CU.depot || '/' || CU.cod, CU.nam, CH.site, CS.description, CHD.date_started, CHD.date_due_back, CHD.week, CHD.lin ");
		singleSQLfrom3.append(" from pdesc PD, hire_dept D, hire_dept_group DG, chead CH, " + csOuter
				+ " custsite CS,  cust CU, chdetail CHD, asset_reg A, pdesc_ext PDX, depot L ");
		StringBuffer singleWhereBuf3 = new StringBuffer(" where ");
		singleWhereBuf3.append(" A.cod = \"H\" "); // Lookup the HIRE register.
		singleWhereBuf3.append(" and PD.typ = \"S\"");
		singleWhereBuf3.append(" and CH.location = CHD.location ");
		singleWhereBuf3.append(" and CH.contract = CHD.contract ");
		singleWhereBuf3.append(" and ( CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site)");
		singleWhereBuf3.append(" and CHD.pdesc = PD.cod and CHD.reg = \"9\" ");
		singleWhereBuf3.append(" and CU.cod = CH.cust and CU.depot = CH.depot");
		singleWhereBuf3.append(" and PD.cod = PDX.pdesc and PDX.dept_group = DG.nsuk and DG.hire_dept = D.nsuk");
		singleWhereBuf3.append(" and L.cod = CHD.location");
		if (!from1.equals(""))
		{
			singleSQLfrom3.append(from1);
			singleWhereBuf3.append( " and " + where1);
		}
		
		
		// Multiple items
		// has not been sub rented.
		StringBuffer multipleSQLselect1 = new StringBuffer();
		StringBuffer multipleSQLfrom1 = new StringBuffer();
		// Multiple items have no single code or serial, carry their quantity from pavail, and
		// reach the register through the plant description rather than through a singles row.
		multipleSQLselect1.append("select A.cod, A.description, PD.cod, '' ,PD.desc1, D.descr, DG.descr, 'Multiple', '', PA.stat, L.descr, -1, PA.qty, '', '', -1, '', date('31/12/1899'), date('31/12/1899'), HR.week, 1 ");
		multipleSQLfrom1.append(" from pdesc PD, hire_dept D, hire_dept_group DG, pavail PA, asset_reg A, pdesc_ext PDX, depot L, hrates HR ");
		StringBuffer multipleWhereBuf1 = new StringBuffer(" where ");
		multipleWhereBuf1.append(" PD.cod = HR.pdesc ");
		multipleWhereBuf1.append(" and A.cod = PD.asset_reg ");
		multipleWhereBuf1.append(" and PD.typ <> \"S\"");
		multipleWhereBuf1.append(" and PA.pdesc = PD.cod");
		multipleWhereBuf1.append(" and PD.cod = PDX.pdesc and PDX.dept_group = DG.nsuk and DG.hire_dept = D.nsuk");
		multipleWhereBuf1.append(" and L.cod = PA.location");
		multipleWhereBuf1.append(" and HR.tender = \"STANDARD\"");
		if (!from2.equals(""))
		{
			multipleSQLfrom1.append(from2);
			multipleWhereBuf1.append( " and " + where2);
		}
		
		
		// Multiple items
		// has been sub rented.
		StringBuffer multipleSQLselect2 = new StringBuffer();
		StringBuffer multipleSQLfrom2 = new StringBuffer();
		// On-hire multiple rows take the hired quantity from the contract detail, matched to
		// pavail by description and location.
		multipleSQLselect2.append("select A.cod, A.description, PD.cod, '', PD.desc1, D.descr, DG.descr, 'Multiple', '' , PA.stat, L.descr, CH.contract, CHD.qty, CU.depot || '/' || CU.cod, CU.nam, CH.site, CS.description, CHD.date_started, CHD.date_due_back, CHD.week, CHD.lin ");
		multipleSQLfrom2.append(" from pdesc PD, hire_dept D, hire_dept_group DG, pavail PA, chead CH, " + csOuter + " custsite CS, chdetail CHD, cust CU, asset_reg A, pdesc_ext PDX, depot L");
		StringBuffer multipleWhereBuf2 = new StringBuffer(" where ");
		multipleWhereBuf2.append(" A.cod = PD.asset_reg ");
		multipleWhereBuf2.append(" and PD.typ <> \"S\"");
		multipleWhereBuf2.append(" and PA.pdesc = PD.cod");
		multipleWhereBuf2.append(" and CHD.pdesc = PD.cod and CHD.location = PA.location");
		multipleWhereBuf2.append(" and (CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site)");
		multipleWhereBuf2.append(" and CH.contract = CHD.contract");
		multipleWhereBuf2.append(" and CH.location = CHD.location ");
		multipleWhereBuf2.append(" and CU.cod = CH.cust and CU.depot = CH.depot");
		multipleWhereBuf2.append(" and PD.cod = PDX.pdesc and PDX.dept_group = DG.nsuk and DG.hire_dept = D.nsuk");
		multipleWhereBuf2.append(" and L.cod = PA.location");
		if (!from2.equals(""))
		{
			multipleSQLfrom2.append(from2);
			multipleWhereBuf2.append( " and " + where2);
		}
		
		// Append parameter clauses to the SQL statement parts.
		if (isValueSet("pdesc"))
		{
			// The value goes after "in" as it stands, so it must already be a bracketed list such
			// as ('A','B').
			String pdesc = getString("pdesc");

			singleWhereBuf1.append(" and PD.cod in " + pdesc);
			singleWhereBuf2.append(" and PD.cod in " + pdesc);
			singleWhereBuf3.append(" and PD.cod in " + pdesc);
			multipleWhereBuf1.append(" and PD.cod in " + pdesc);
			multipleWhereBuf2.append(" and PD.cod in " + pdesc);
			
		}
		if (isValueSet("register"))
		{
			String reg = getString("register");
			// Singles reach the register through S.asset_reg joined to A.cod, and multiples
			// through PD.asset_reg. The unknown-reg select gets neither clause, because its own
			// where clause fixes its register.
			String regClause1 = " and A.cod = '" + HelperText.dbSafe(reg) + "'";
			String regClause2 = " and PD.asset_reg = '" + HelperText.dbSafe(reg) + "'";
			singleWhereBuf1.append(regClause1);
			singleWhereBuf2.append(regClause1);
			multipleWhereBuf1.append(regClause2);
			multipleWhereBuf2.append(regClause2);
		}
		// dept_group wins, so when both are set only the group clause is added.
		if (isValueSet("dept_group"))
		{
			Integer deptGroup = getInt("dept_group");
			String deptClause = " and DG.nsuk = " + deptGroup.intValue();
			singleWhereBuf1.append(deptClause);
			singleWhereBuf2.append(deptClause);
			singleWhereBuf3.append(deptClause);
			multipleWhereBuf1.append(deptClause);
			multipleWhereBuf2.append(deptClause);
		}
		// if not dept_group then it could be a dept?
		else if (isValueSet("dept"))
		{
			Integer dept = getInt("dept");
			String deptClause = " and D.nsuk = " + dept.intValue();
			singleWhereBuf1.append(deptClause);
			singleWhereBuf2.append(deptClause);
			singleWhereBuf3.append(deptClause);
			multipleWhereBuf1.append(deptClause);
			multipleWhereBuf2.append(deptClause);
		}
		if (isValueSet("location"))
		{
			Integer location = getInt("location");
			// The unknown-reg select has no singles or pavail row, so it filters on the contract
			// detail's location instead.
			String singleLocationClause = " and S.location = " + location.intValue();
			String crossHireLocationClause = " and CHD.location = " + location.intValue();
			String multipleLocationClause = " and PA.location = " + location.intValue();
			singleWhereBuf1.append(singleLocationClause);
			singleWhereBuf2.append(singleLocationClause);
			singleWhereBuf3.append(crossHireLocationClause);
			multipleWhereBuf1.append(multipleLocationClause);
			multipleWhereBuf2.append(multipleLocationClause);
		}
		if(isCustomerSelected())	
		{
			Short depot = getShort("cust_depot");
			String cod = getString("cust_cod");
			// Only the three on-hire selects get this clause, since only they join the contract
			// detail. For example, depot 3 and a code ABC that dbSafe leaves as is give " and
			// CHD.cust = 'ABC' and CHD.depot = 3".
			String customerClause = " and CHD.cust = '" + HelperText.dbSafe(cod) + "' and CHD.depot = " + depot;
			singleWhereBuf2.append(customerClause);
			singleWhereBuf3.append(customerClause);
			multipleWhereBuf2.append(customerClause);
		}
		// A site counts only together with a customer. A site alone adds no clause here, though it
		// still makes the custsite join in csOuter a plain join.
		if(isCustomerSelected() && isValueSet("cust_site"))	
		{
			Short depot = getShort("cust_depot");
			String cod = getString("cust_cod");
			Integer site = getInt("cust_site");
			String siteClause = " and CS.cust = '" + HelperText.dbSafe(cod) + "' and CS.depot = " + depot + " and CS.site = " + site;
			singleWhereBuf2.append(siteClause);
			singleWhereBuf3.append(siteClause);
			multipleWhereBuf2.append(siteClause);
		}

		// If serial number or code is filled in, filter just singles
		if(isValueSet("serial_no"))
		{
			String serialNo = getString("serial_no");
			// A non-empty serial sets equip_type to S, so the branches below pick only single
			// selects. The trailing % matches every serial that starts with the typed text, and
			// only the first two single selects get this filter because the unknown-reg select has
			// no serial.
			if (serialNo.isEmpty() == false)
			{
				setString("equip_type","S");
				singleWhereBuf1.append(" and S.serial_no like '" + HelperText.dbSafe(serialNo) + "%'");
				singleWhereBuf2.append(" and S.serial_no like '" + HelperText.dbSafe(serialNo) + "%'");
			}
		}
		if(isValueSet("cod"))
		{
			String plantCode = getString("cod");
			if (plantCode.isEmpty() == false)
			{
				// Same as the serial filter: a code prefix restricts the result to single selects
				// and filters S.cod.
				setString("equip_type","S");
				singleWhereBuf1.append(" and S.cod like '" + HelperText.dbSafe(plantCode) + "%'");
				singleWhereBuf2.append(" and S.cod like '" + HelperText.dbSafe(plantCode) + "%'");
			}
		}
		
		// Now add in the SQL statement parts, based on what status of equipment it is.
		StringBuffer resultBuffer = new StringBuffer();
		
		// If a status is provided....
		if (isValueSet("status"))
		{
			short status = getShort("status");
			// For any status other than 2, only the not-on-hire selects apply. With a customer
			// chosen nothing is appended, so the method returns an empty string.
			if ( status != 2 )
			{
				if (!isCustomerSelected())
				{
					singleWhereBuf1.append(" and S.stat = " + status);
					multipleWhereBuf1.append(" and PA.stat = " + status);
					if (!isValueSet("equip_type")) // ... and equip_type is not provided.
					{
						resultBuffer.append(singleSQLselect1);
						resultBuffer.append(singleSQLfrom1);
						resultBuffer.append(singleWhereBuf1);	
						// Plain union drops identical rows; here the not-on-hire selects give
						// every row a line value of 1.
						resultBuffer.append(" union ");
						resultBuffer.append(multipleSQLselect1);
						resultBuffer.append(multipleSQLfrom1);
						resultBuffer.append(multipleWhereBuf1);	
					}
					else
					{
						String equipType = getString("equip_type"); // ... and equip_type is provided.
						// Any equip_type other than "S", including an empty one, picks the
						// multiple select.
						if (!equipType.equals("S"))
						{
							resultBuffer.append(multipleSQLselect1);
							resultBuffer.append(multipleSQLfrom1);
							resultBuffer.append(multipleWhereBuf1);	
						}
						else
						{
							resultBuffer.append(singleSQLselect1);
							resultBuffer.append(singleSQLfrom1);
							resultBuffer.append(singleWhereBuf1);
						}
					}
				}
			}	
			else
			{
				// Status 2 uses the three on-hire selects. A chosen customer removes none of them,
				// because all three join contract data.
				singleWhereBuf2.append(" and S.stat = 2");
				multipleWhereBuf2.append(" and PA.stat = 2");
				
				if (!isValueSet("equip_type")) // ... and equip_type is not provided.
				{
					// The CHD.lin column in the on-hire selects keeps separate contract lines
					// apart, so the union does not merge them into one row.
					resultBuffer.append(singleSQLselect2);
					resultBuffer.append(singleSQLfrom2);
					resultBuffer.append(singleWhereBuf2);	
					resultBuffer.append(" union ");
					resultBuffer.append(singleSQLselect3);
					resultBuffer.append(singleSQLfrom3);
					resultBuffer.append(singleWhereBuf3);	
					resultBuffer.append(" union ");
					resultBuffer.append(multipleSQLselect2);
					resultBuffer.append(multipleSQLfrom2);
					resultBuffer.append(multipleWhereBuf2);	
				}
				else
				{
					String equipType = getString("equip_type");
					if (!equipType.equals("S"))
					{
						resultBuffer.append(multipleSQLselect2);
						resultBuffer.append(multipleSQLfrom2);
						resultBuffer.append(multipleWhereBuf2);	
					}
					else
					{
						resultBuffer.append(singleSQLselect2);
						resultBuffer.append(singleSQLfrom2);
						resultBuffer.append(singleWhereBuf2);	
						resultBuffer.append(" union ");
						resultBuffer.append(singleSQLselect3);
						resultBuffer.append(singleSQLfrom3);
						resultBuffer.append(singleWhereBuf3);	
					}
				}
			}
		}
		// If no status is provided....
		else
		{
			// With no status given, not-on-hire rows exclude status 2, 7 and 9, and status 2 rows
			// come from the on-hire selects instead. The unknown-reg select is not used anywhere
			// in this branch.
			singleWhereBuf1.append(" and S.stat not in (2,7,9)");
			singleWhereBuf2.append(" and S.stat = 2");
			
			multipleWhereBuf1.append(" and PA.stat not in (2,7,9)");
			multipleWhereBuf2.append(" and PA.stat = 2");
			
			if (!isValueSet("equip_type")) // ... and equip_type is not provided.
			{
				// A chosen customer drops both not-on-hire selects, which have no customer columns
				// to filter on. Each " union " is appended only when another select follows it.
				if (!isCustomerSelected())
				{
					resultBuffer.append(singleSQLselect1);
					resultBuffer.append(singleSQLfrom1);
					resultBuffer.append(singleWhereBuf1);	
					resultBuffer.append(" union ");
				}
				resultBuffer.append(singleSQLselect2);
				resultBuffer.append(singleSQLfrom2);
				resultBuffer.append(singleWhereBuf2);	
				resultBuffer.append(" union ");
				
				if (!isCustomerSelected())
				{
					resultBuffer.append(multipleSQLselect1);
					resultBuffer.append(multipleSQLfrom1);
					resultBuffer.append(multipleWhereBuf1);	
					resultBuffer.append(" union ");
				}
				resultBuffer.append(multipleSQLselect2);
				resultBuffer.append(multipleSQLfrom2);
				resultBuffer.append(multipleWhereBuf2);	
				
			}
			else
			// ... if equip_type is provided
			{
				String equipType = getString("equip_type");
				if (!equipType.equals("S")) // .. and is Multiple ...
				{
					if (!isCustomerSelected()) // .. and no customer then use 1st ...
					{
						resultBuffer.append(multipleSQLselect1);
						resultBuffer.append(multipleSQLfrom1);
						resultBuffer.append(multipleWhereBuf1);	
						resultBuffer.append(" union ");
					}
					resultBuffer.append(multipleSQLselect2);  // 2nd
					resultBuffer.append(multipleSQLfrom2);
					resultBuffer.append(multipleWhereBuf2);
				}
				else // ... and is Single
				{
					if (!isCustomerSelected())
					{
						resultBuffer.append(singleSQLselect1);
						resultBuffer.append(singleSQLfrom1);
						resultBuffer.append(singleWhereBuf1);	
						resultBuffer.append(" union ");
					}
					resultBuffer.append(singleSQLselect2);
					resultBuffer.append(singleSQLfrom2);
					resultBuffer.append(singleWhereBuf2);	
				}
			}
		}
		
		// Writes the full statement to standard output on every build.
		System.out.println("SQL = " + resultBuffer.toString());
		return resultBuffer.toString();
	}

	
	/**
	 * Implemented method. See interface.
	 * <code>isCustomerSelected</code>
	 *
	 *@return boolean
	 */
	@Override
	public boolean isCustomerSelected()
	{
		// Both values are needed: a depot without a code, or a code without a depot, counts as no
		// customer.
		return isValueSet("cust_depot") && isValueSet("cust_cod");
	}
	
	
	/**
	 * Implemented method. See interface.
	 * <code>getTM</code>
	 *@return TableModel
	 */
	@Override
	public TableModel getTM()
	{
		// The model is created on the first call and then reused, so addDataRow keeps adding to
		// the same model across later calls.
		if (thisTM == null)
		{
			ListMap columnMap = new ListMap();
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
			
			ListMap shadowMap = new ListMap();
			// One hidden column holds the object that addDataRow links to each row, or null when
			// none was found.
			shadowMap.put("Object", BusinessObject.class);
			
			
			thisTM = new DCSTableModel(columnMap, shadowMap);
		}
		return thisTM;
	}
	
	
	/**
	 * Implemented method. See interface.
	 * <code>getNonSortedTM</code>
	 *@return TableModel
	 */
	@Override
	public TableModel getNonSortedTM()
	{
		// Returns thisTM as it stands, without creating it the way getTM does.
		return thisTM;
	}
	
	
	/**
	 * <code>getCustomer</code>
	 *
	 *@return Customer
	 */
	@Override
	public Customer getCustomer()
	{
		// Reads the same cust_depot and cust_cod values that isCustomerSelected checks. The depot
		// is unboxed to short, so a null from getShort would throw NullPointerException.
		short depot = getShort("cust_depot");
		return Customer.findbyLocationCust(depot, getString("cust_cod"));
	}
	
	
	
	/**
	 * Implemented method. See interface.
	 * <code>setGroupByCustomer</code>
	 *
	 *@param groupByCustomer boolean
	 */
	@Override
	public void setGroupByCustomer(boolean groupByCustomer)
	{
		// the old enquiry lists its rows ungrouped (the screen sets this on each change of its check box)
	}
	
}
