/*
 * Lets the user pick individual items from a search dialog and hand them to a subclass to fill a
 * non-specific rental or disposal line. A subclass first calls showDialogSearchHasResults. It
 * builds a new DialogSearch limited to the "H" asset register and with four columns hidden, seeds
 * the search with the line's pdesc, shows the dialog and then reads its return status.
 * processBusinessObjectListFromSearchDialog must come after that, because it walks the selection
 * of that same dialog held in scrsearch. Each selection that is a SingleItem and passes the
 * availability, location and not-already-on-document checks goes to performMappingOfDetailLine.
 */
package ie.galrirel.PointOfHireUI.AssignRegCodes;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.beans.DialogSearch;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantStatus;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SingleItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ListSelectionModel;

public abstract class AbstractAssignRegCodesToNonSpecificItems
{

    protected BusinessProcess thisBusinessProcess;
    protected BusinessDocument thisDocument;
    protected ifrmBusinessDocumentEditor frame;
    /**
     * Replaced on every showDialogSearchHasResults call, so
     * processBusinessObjectListFromSearchDialog always reads the selection of the most recent
     * dialog; it is null until the first search.
     */
    protected DialogSearch scrsearch;
    /**
     * Set by processBusinessObjectListFromSearchDialog so that handleProcessDetailLine can pass it
     * to the subclass for every selected item without an extra parameter.
     */
    private DetailLine detailLine;
    
    public AbstractAssignRegCodesToNonSpecificItems(ifrmBusinessDocumentEditor frame, BusinessProcess thisBusinessProcess, BusinessDocument thisDocument)
    {
        this.thisBusinessProcess = thisBusinessProcess;
        this.thisDocument = thisDocument;
        this.frame = frame;
    }

    /**
     * The detailLine argument only supplies the initial search words here; it is not stored, so
     * the same line must be passed again when processing the results.
     */
    protected boolean showDialogSearchHasResults(DetailLine detailLine)
    {
        scrsearch = new DialogSearch();
        
        // Clauses, hidden columns, search words and settings are all applied before setVisible, so
        // the dialog opens with them in place.
        setDialogSearchClauseAndRemoveColumns();
        setDialogSearchSearchWords(detailLine);
        setDialogSettingsAndShowDialog();

        return searchSuccessful();
    }
    
    private void setDialogSearchClauseAndRemoveColumns()
    {
        Map clause = new HashMap();
        clause.put("ASSET_REG", "H");
        scrsearch.setClauses(clause);
        
        String[] remove = 
        {
            "Register",
            "Group",
            "SubGroup",
            "Type"
        };
        
        scrsearch.setRemoveColumns(remove);        
    }

    
    private void setDialogSearchSearchWords(DetailLine detailLine)
    {
        scrsearch.setSearchModel(PlantDesc.getFTPS());
        String pdesc = getDetailLinePdesc(detailLine);
        scrsearch.setInitialSearchWords(pdesc);        
    }

    
    /**
     * A null line, or a line that is neither a rental nor a disposal line, gives empty initial
     * search words.
     */
    private String getDetailLinePdesc(DetailLine detailLine) 
    { 
        if (detailLine == null) 
        { 
            return ""; 
        } 

        if (detailLine instanceof RentalLine) 
        { 
            return ((RentalLine) detailLine).getPdesc(); 
        } 

        if (detailLine instanceof DisposalLine) 
        { 
            return ((DisposalLine) detailLine).getPdesc(); 
        } 

        return ""; 
    } 
    
    
    private void setDialogSettingsAndShowDialog()
    {
        scrsearch.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        scrsearch.setFullSize(true);
        scrsearch.setLocationRelativeTo(frame);
        scrsearch.setMode(1);
        scrsearch.setVisible(true);
    }
    
    
    /**
     * True only when the dialog was not cancelled and at least one object was selected.
     */
    private boolean searchSuccessful()
    {
        // Cancelling counts even if rows were selected.
        if (scrsearch.getReturnStatus() == DialogSearch.RET_CANCEL)
        {
            return false;
        }

        if (scrsearch.getBOList().isEmpty())
        {
            return false;
        }
        
        return true;
    }
    
    protected void processBusinessObjectListFromSearchDialog(DetailLine detailLine)
    {
        this.detailLine = detailLine;
        // Objects are handled in list order, and a rejected object does not stop the loop, so the
        // remaining selections are still offered to the subclass.
        Iterator ix = scrsearch.getBOList().iterator();
        while (ix.hasNext())
        {
            handleProcessDetailLine((BusinessObject) ix.next());
        }
    }
    
    private void handleProcessDetailLine(BusinessObject BO)
    {
        // Null and non-SingleItem objects are skipped without a message, unlike items that fail
        // the usability checks.
        if (notValidSingleItemBusinessObject(BO)) return;
        if (SingleItemNotUseable((SingleItem)BO)) return;
        performMappingOfDetailLine((SingleItem)BO, detailLine);
    }
    
    private boolean notValidSingleItemBusinessObject(BusinessObject BO)
    {
        if (BO == null)
        {
            return true;
        }

        if (!(BO instanceof SingleItem))
        {
            return true;
        }
        return false;
    }
    
    // Each check returns false (after showing a message) when the item fails it
    private boolean SingleItemNotUseable(SingleItem thisSingleItem)
    {
        // && short-circuits, so only the first failing check shows its message; an unavailable
        // item at another location reports only "not available".
        if (    plantAvailable(thisSingleItem) && 
                plantInLocation(thisSingleItem) && 
                plantNotUsedInAssignment(thisSingleItem))
        {
            return false;
        }
        
        return true;
    }
    
    
    private boolean plantAvailable(SingleItem thisSingleItem)
    {
        if (thisSingleItem.getStat() != PlantStatus.AVAILABLE)
        {
            Helper.msgBoxI(frame, "Item : " + thisSingleItem.getPdesc() + "/" + thisSingleItem.getCod() + " is not available.", "Info");
            return false;
        }
        return true;
    }
    
    
    private boolean plantInLocation(SingleItem thisSingleItem)
    {
        // The item must be at the document's own location to be assigned.
        if (thisSingleItem.getLocation() != thisDocument.getLocation())
        {
            Helper.msgBoxI(frame, "Item : " + thisSingleItem.getPdesc() + "/" + thisSingleItem.getCod() + " is not at this location.", "Info");
            return false;
        }
        return true;
    }
    
    
    private boolean plantNotUsedInAssignment(SingleItem thisSingleItem)
    {
        // Rejects an item the document already contains, so the same item cannot be assigned to
        // two lines.
        if (thisDocument.contains(thisSingleItem))
        {
            Helper.msgBoxI(frame, "Item : " + thisSingleItem.getPdesc()+ "/" + thisSingleItem.getCod() + " is already selected.", "Info");
            return false;
        } 
        return true;
    } 
    
    /**
     * Declared package-private, so only subclasses in this package can implement it; it is called
     * once per accepted item, with the line stored by processBusinessObjectListFromSearchDialog.
     */
    abstract void performMappingOfDetailLine(SingleItem singleItem, DetailLine detailLine);
    
}
