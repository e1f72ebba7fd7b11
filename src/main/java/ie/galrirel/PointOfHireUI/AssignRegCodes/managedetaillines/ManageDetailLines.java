/*
 * Updates a document's rental and disposal lines for two flows. applyCrossHireToDetailLines sets
 * reg code "9" on every rental and disposal line the document currently has.
 * mapDeliveryDocketDetailLinesToInvoiceFromOrder checks whether the first rental line, or else the
 * first disposal line, was sourced from a customer order. If one was, it finds the invoice header
 * linked to that order and passes it with the document to
 * MapSpecificRegFromDeliveryDocketToInvoice. Both public methods return the shared success flag.
 */
package ie.galrirel.PointOfHireUI.AssignRegCodes.managedetaillines;

import ie.galrirel.accounts.sales.Ihead;
import ie.torletec.dao.CorderIheadMapDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.CustOrderRental;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.RentalLine;

import java.util.Iterator;
import java.util.List;

public class ManageDetailLines
{
    private BusinessDocument thisDocument;
    private List<RentalLine> deliveryDocketRentalLines;
    private List<DisposalLine> deliveryDocketDisposalLines;
    /**
     * Starts true, so mapDeliveryDocketDetailLinesToInvoiceFromOrder returns true when no line
     * comes from an order.
     */
    private boolean success = true;
    /**
     * Set as a side effect of checkTheSourceDetailLine and read later by
     * getInvoiceRentalLinesAssociatedWithOrder; it holds the source of whichever first line
     * matched.
     */
    private CustOrderRental custOrderRental;
    
    public ManageDetailLines(BusinessDocument thisDocument)
    {
        this.thisDocument = thisDocument;
        // These cached lists are read again from the document before each loop, so lines added
        // after construction are still covered.
        deliveryDocketRentalLines = thisDocument.getRentalLines();
        deliveryDocketDisposalLines = thisDocument.getDisposalLines();
    }
    
    public boolean applyCrossHireToDetailLines()
    {
        applyCrossHireToRentalLines();
        applyCrossHireToDisposalLines();
        return success;
    }
    
    private void applyCrossHireToRentalLines()
    {
        deliveryDocketRentalLines = thisDocument.getRentalLines();
        for(RentalLine line : deliveryDocketRentalLines)
        {
          line.setReg("9"); 
        }
    }
    
    private void applyCrossHireToDisposalLines()
    {
        deliveryDocketDisposalLines = thisDocument.getDisposalLines();
        for(DisposalLine line : deliveryDocketDisposalLines)
        {
          line.setReg("9"); 
        }
    }
    
    public boolean mapDeliveryDocketDetailLinesToInvoiceFromOrder()
    {
        
        // || short-circuits, so when the first rental line comes from an order the disposal lines
        // are not checked and custOrderRental comes from the rental line; with no rental lines,
        // the first disposal line decides.
        if(theseDetailLinesComeFromAnOrder(thisDocument.getRentalLines()) || theseDetailLinesComeFromAnOrder(thisDocument.getDisposalLines()))
        {
            success = doMappingTasks();
        }
        
        return success;
    }    
    
    // Only the first line is checked
    private boolean theseDetailLinesComeFromAnOrder(List<DetailLine> deliveryDetailLines)
    {
        DetailLine line;
        boolean result = false;
        // An empty list gives false without touching custOrderRental.
        Iterator iterator = deliveryDetailLines.iterator();
        if(iterator.hasNext())
        {
            line = (DetailLine) iterator.next();
            result = checkTheSourceDetailLine(line);
        }
        return result;
    }
    
    private boolean checkTheSourceDetailLine(DetailLine line)
    {
        // A null line, or a source that is not a CustOrderRental, returns false and leaves
        // custOrderRental as it was.
        if(line != null && line.getSourceDetail() instanceof CustOrderRental)
        {
            custOrderRental = (CustOrderRental)line.getSourceDetail();
            return true;
        }
        else
        {
            return false;
        }
    }
    
    private boolean doMappingTasks()
    {
        Ihead ihead = getInvoiceRentalLinesAssociatedWithOrder();
        handleMapping(ihead);
        return success;
    }
    
    private void handleMapping(Ihead ihead)
    {
        MapSpecificRegFromDeliveryDocketToInvoice mapSpecificReg = new MapSpecificRegFromDeliveryDocketToInvoice(ihead,thisDocument);
        mapSpecificReg.performMapping();
    }    
    
    /**
     * When no persisted order-to-invoice map exists, an empty new Ihead is returned and is still
     * passed to the mapping step.
     */
    private Ihead getInvoiceRentalLinesAssociatedWithOrder()
    {
        // The order's head nsuk is the key used to find the map row that links the order to its
        // invoice.
        CorderIheadMapDAO dao = CorderIheadMapDAO.findByCustomerOrderId(custOrderRental.getHeadNsuk());
        Ihead ihead = new Ihead();
        
        if(dao.isPersistent())
            ihead = Ihead.findbyPK(dao.getIheadId());
        
        return ihead;
    }
}
