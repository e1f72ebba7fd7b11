package ie.galrirel.PointOfHireUI.AssignRegCodes;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.RentalLineManager;
import ie.torletec.hire.SingleItem;

/**
 * Assigns the registered items picked in the plant search to a rental line hired by description
 * (no register code): a line for one takes the item itself; a line for more gives one of its
 * quantity to a new line of the same dates for each item picked.
 */
public class AssignRegCodesToNonSpecificItems extends AbstractAssignRegCodesToNonSpecificItems
{
	public AssignRegCodesToNonSpecificItems(ifrmBusinessDocumentEditor frame, BusinessProcess thisBusinessProcess, BusinessDocument thisDocument)
	{
		super(frame, thisBusinessProcess, thisDocument);
	}

	/** Asks for the items of the line's description and assigns those picked. */
	public void assign(DetailLine detailLine)
	{
		if (showDialogSearchHasResults(detailLine))
			processBusinessObjectListFromSearchDialog(detailLine);
	}

	void performMappingOfDetailLine(SingleItem singleItem, DetailLine detailLine)
	{
		// Only rental lines with no register code get an item. Other lines are left as they are.
		if (!(detailLine instanceof RentalLine))
			return;
		RentalLine rental = (RentalLine) detailLine;
		if (rental.getReg() != null && rental.getReg().trim().length() > 0)
			return;
		RentalLineManager manager = thisBusinessProcess.getRentalLineManager();
		try
		{
			// For example, a line for 3 with one item picked becomes a new line for 1 holding the
			// item, and the original line for 2 stays without one.
			if (rental.getQty() > 1)
			{
				RentalLine single = thisBusinessProcess.addNewRental();
				manager.setRentalLine(single);
				manager.setPlantDesc(PlantDesc.findbyPK(rental.getPdesc()));
				manager.setSingleItem(singleItem);
				manager.setQty(1);
				manager.setStartDate(rental.getDateStarted());
				manager.setDateFrom(rental.getDateFrom());
				// If the manager refuses the new line, it is not saved and the original quantity
				// is not reduced.
				if (!manager.handleOK())
					return;
				thisBusinessProcess.saveNewRental(single);
				thisBusinessProcess.addDetailLine((DetailLine) single);
				manager.setRentalLine(rental);
				manager.setQty(rental.getQty() - 1);
			}
			else
			{
				manager.setRentalLine(rental);
				manager.setSingleItem(singleItem);
			}
			manager.handleOK();
			thisBusinessProcess.addDetailLine(detailLine);
		}
		catch (JDataUserException e)
		{
			// A user error from the line manager is shown, and the assignment of this item stops.
			Helper.msgBoxE(frame, e.getMessage(), "Assign Reg Codes");
		}
	}
}
