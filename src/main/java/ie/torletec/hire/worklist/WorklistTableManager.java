package ie.torletec.hire.worklist;

import ie.galrirel.accounts.stock.PtBinLoc;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Manages the tables that are used to do the worklist selection in the worklist 
 * UI. This structure maintains the tables that store the entries for the
 * worklist selection table (left hand side) and the selected worklist lines
 * table (right hand side). It also processes the movement of data between the two
 * tables.
 */


public class WorklistTableManager
{
	// Members
	private Worklist			_thisWorklist = null;
	private DCSTableModel		_tmUnassigned = null;
	private DCSTableModel		_tmWorklist = null;

	
	/**
	 * Constructor for objects of this class.
	 */


	public WorklistTableManager(Worklist wl)
	{
		_tmUnassigned = ProcessUnassignedEnquiry.createTableModel();
		_tmWorklist = ProcessWorklistLinesEnquiry.createTableModel();
		_thisWorklist = wl;
	}

	
	/**
	 * Gets the table model for the unassigned worklist selected items table.
	 * 
	 * @return DCSTableModel
	 */


	public DCSTableModel getUnassignedTM()
	{
		return _tmUnassigned;
	}

	
	/**
	 * Gets the table model for the worklist table.
	 * 
	 * @return DCSTableModel
	 */


	public DCSTableModel getWorklistTM()
	{
		return _tmWorklist;
	}


	/**
	 * Gets the worklist represented by this object.
	 * 
	 * @return null if not set
	 */


	public Worklist getWorklist()
	{
		return _thisWorklist;
	}


	/**
	 * Sets the worklist represented by this object.
	 * 
	 * @param wl
	 */


	public void setWorklist(Worklist wl)
	{
		_thisWorklist = wl;
	}


	/**
	 * Handles the move of rows from the unassigned table to the worklist table.
	 * 
	 * @param selected
	 */


	public void handleAddRows(int[] selected)
	{
		if	(selected.length > 0)
		{
			_tmUnassigned.getColumnCount();
			_tmUnassigned.getShadowColumnCount();

			DefaultTableModel shadowTable = _tmUnassigned.getShadowTable();

			
			// Copy the selected rows to the worklist table
			
			for(int j = 0; j < selected.length; j++)
			{
				int rowNdx = selected[j];
				String lineType = ((String)_tmUnassigned.getValueAt(rowNdx, 0)).trim();
				
				// The shadow row is the same Vector object that goes into the worklist table, so
				// setting cell 1 here also marks the row now held there.
				Vector shadowRow = shadowTable.getDataVector().elementAt(rowNdx);
				
				// The assigned worklist is held in the second shadow cell
				
				System.out.println("Adding selected (\"" + lineType + "\") : " + rowNdx);
				Integer nsuk = (Integer)shadowRow.elementAt(0);							// NSUK of the object
				shadowRow.setElementAt(_thisWorklist, 1);

				// Copying runs in ascending order before any removal, so every index in selected
				// still points at its original row.
				_tmWorklist.addDataRow(_tmUnassigned.getDataVector().elementAt(rowNdx), shadowRow);
				
				// Any type other than "Sale", including a misspelt one, is taken to be a rental
				// line.
				if	("Sale".equals(lineType))
					_thisWorklist.addSaleLine(nsuk);
				else
					_thisWorklist.addRentalLine(nsuk);

			}

			// Remove the selected rows from the unassigned table

			for(int j = (selected.length -1); j >= 0; j--)
				_tmUnassigned.removeDataRow(selected[j]);
		}
			
	}

	
	/**
	 * Handles the moving of rows from the worklist to the unassigned worklist table.
	 * 
	 * @param selected
	 */


	public void handleRemoveRows(int[] selected)
	{
		if	(selected.length > 0)
		{
			_tmWorklist.getColumnCount();
			_tmWorklist.getShadowColumnCount();
			
			DefaultTableModel shadowTable = _tmWorklist.getShadowTable();

			// Copy the selected rows to the unassigned table
			
			for(int j = 0; j < selected.length; j++)
			{
				int rowNdx = selected[j];
				String lineType = ((String)_tmWorklist.getValueAt(rowNdx, 0)).trim();
				
				Vector shadowRow = shadowTable.getDataVector().elementAt(rowNdx);
				
				// The assigned worklist is held in the second shadow cell
				
				System.out.println("Removing selected (\"" + lineType + "\") : " + rowNdx);
				Integer nsuk = (Integer)shadowRow.elementAt(0);							// NSUK of the object
				// Clearing cell 1 marks the row as unassigned again before it goes back to the
				// left hand table.
				shadowRow.setElementAt(null, 1);

				_tmUnassigned.addDataRow(_tmWorklist.getDataVector().elementAt(rowNdx), shadowRow);
				
				if	("Sale".equals(lineType))
					_thisWorklist.removeSaleLine(nsuk);
				else
					_thisWorklist.removeRentalLine(nsuk);

			}

			// Remove the selected rows from the worklist table

			for(int j = (selected.length -1); j >= 0; j--)
				_tmWorklist.removeDataRow(selected[j]);
		}
	}

	
	/**
	 * Updates the rows in the unassigned lines table.
	 * 
	 * @param results
	 */


	public void updateRows(DCSTableModel results)
	{
		HashMap lineMap = new HashMap();
		// Rows already in the worklist are keyed by NSUK (shadow cell 0), so a fresh result set
		// cannot list them twice.
		int rowCnt = _tmWorklist.getRowCount();
		
		// Build a Map where the entries represent the contents of the worklist table.
		// Add all of the unassigned lines that aren't in the worklist table.
		
		for(int i = 0; i < rowCnt; i++)
			lineMap.put(_tmWorklist.getShadowValueAt(i, 0), Boolean.TRUE);

		_tmUnassigned.removeAllDataRows();							// Start with an empty table
		Vector rows = results.getDataVector();
		Vector shadowRows = results.getShadowTable().getDataVector();

		int currRow = 0;

		for(Iterator i = shadowRows.iterator(); i.hasNext();)
		{
			Vector shadowRow = (Vector)i.next();
			
			if	(lineMap.get(shadowRow.elementAt(0)) == null)
			{
				System.out.println("Adding row for nsuk=" + shadowRow.elementAt(0));
				// currRow keeps the data rows in step with the shadow rows, because each result
				// row has one data row and one shadow row at the same position.
				Vector data = (Vector)rows.elementAt(currRow);
				_tmUnassigned.addDataRow(data, shadowRow);
			}
			else
				System.out.println("Skipping row for nsuk=" + shadowRow.elementAt(0));
				
			currRow++;
		}

	}

	/**
	 * Creates and fills a DCSTableModel with the data required to print a pick list.
	 * 
	 * @return DCSTableModel
	 */
	
	public DCSTableModel buildPickTM()
	{
		// Create the Table Model for the printed worklist
		
	    Class stringClass = java.lang.String.class;
	    Class decimalClass = java.math.BigDecimal.class;
	    String[] columns = { "Type", "Dept", "Dept Group", "Code", "Description", "Qty", "Location" };
	    Class[] classes = {stringClass, stringClass, stringClass, stringClass, stringClass, decimalClass, stringClass };
		DCSTableModel tm = new DCSTableModel(columns, classes);
		
		// Fill the table with appropriate data
		
		Vector rows = _tmWorklist.getDataVector();
		Vector shadowRows = _tmWorklist.getShadowTable().getDataVector();

		for(int i = 0; i < rows.size(); i++)
		{
			Vector row = (Vector)rows.elementAt(i);
			Object[] pickRow = new Object[columns.length];

			int ndx = 0;
			// Pick columns map to worklist columns 0, 2, 3, 4, 6 and 7; columns 1 and 5 are not
			// printed.
			pickRow[ndx++] = row.elementAt(0);
			pickRow[ndx++] = row.elementAt(2);
			pickRow[ndx++] = row.elementAt(3);
			pickRow[ndx++] = row.elementAt(4);
			pickRow[ndx++] = row.elementAt(6);
			pickRow[ndx++] = row.elementAt(7);
			
			// Look up the bin location tag from the bin location id in the shadow row
			
			Integer binLocId = (Integer)((Vector)shadowRows.elementAt(i)).elementAt(2);
			
			// If there is no bin location id, or the lookup throws, the Location cell is left null
			// and the row is still printed.
			if	(null != binLocId)
			{
				try
				{
					pickRow[ndx++] = PtBinLoc.findbyPK(binLocId).getBinLocationTag();
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
				
			tm.addDataRow(pickRow);
		}

		return tm;
	}

}
