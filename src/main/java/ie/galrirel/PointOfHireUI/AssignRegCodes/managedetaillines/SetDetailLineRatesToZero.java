/*
 * Clears the pricing on one detail line and saves it. The constructor keeps the line in whichever
 * field matches its type. setRatesToZero then resets that line: a rental line gets empty charge
 * lines and a new RentalPriceItem, and a disposal line gets a new PriceItem, zero goods and VAT
 * rate, and vcode 30. A JDataException from save is rethrown as a RuntimeException, so callers do
 * not handle a checked exception.
 */
package ie.galrirel.PointOfHireUI.AssignRegCodes.managedetaillines;

import ie.galrirel.JData.JDataException;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.torletec.hire.ChargeLines;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.RentalLine;

import java.math.BigDecimal;

public class SetDetailLineRatesToZero
{
    private RentalLine rentalLine;
    private DisposalLine disposalLine;
    
    public SetDetailLineRatesToZero(DetailLine detailLine)
    {
        // A line of any other type leaves both fields null, and setRatesToZero then does nothing.
        if(detailLine instanceof RentalLine)
        {
            rentalLine = (RentalLine)detailLine;
        }
        
        if(detailLine instanceof DisposalLine)
        {
            disposalLine = (DisposalLine)detailLine;
        }
    }
    
    public void setRatesToZero()
    {
        if(rentalLine != null)
            setRentalLineRatesToZero();
        
        if(disposalLine != null)
           setDisposalLineRatesToZero();
    }

    private void setRentalLineRatesToZero()
    {   
        try
        {
            // The new values are set on the object before save, so if save throws, the in-memory
            // line still holds the cleared values.
            rentalLine.setChargeLines(new ChargeLines());
            rentalLine.setPriceItem(new RentalPriceItem());
            rentalLine.save();
        }
        catch (JDataException ex)
        {
            throw new RuntimeException("Failed to set rental line rate to Zero", ex);
        }
    }

    private void setDisposalLineRatesToZero()
    {
        try
        {
            disposalLine.setPriceItem(new PriceItem());
            disposalLine.setGoods(BigDecimal.ZERO);
            disposalLine.setVcode((short)30);
            disposalLine.setVrate(BigDecimal.ZERO);
            disposalLine.save();
        } catch (JDataException e)
        {
            throw new RuntimeException("Failed to set disposal line rate to Zero", e);
        }
    }
}
