/*
 * Backs the loyalty points dialogs by holding a business process and the sale line that carries
 * redeemed points. The redeemable maximum comes from a LoyaltyManager for the process's customer,
 * measured against the document's VAT-inclusive total and the line's price item. The points on the
 * line are its quantity, so writing points means setting the price item's quantity and recomputing
 * its totals.
 */
package ie.torletec.loyaltypoints.ui.dlgCustomerLoyaltyPoints;

import ie.galrirel.accounts.common.PriceItem;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.SaleLine;
import ie.torletec.loyaltypoints.LoyaltyManager;

import java.math.BigDecimal;

public class CustomerLoyaltyPointsModel {
    
    private BusinessProcess process;
    
    private LoyaltyManager loyaltyManager;
    
    private SaleLine loyaltyPointsLine;
    
    public CustomerLoyaltyPointsModel(BusinessProcess process, SaleLine loyaltyPointsLine) {
        this.process = process;
        // The manager is bound to the customer at construction; setProcess later does not rebuild
        // it.
        loyaltyManager = new LoyaltyManager(process.getCustomer());
        this.loyaltyPointsLine = loyaltyPointsLine;
    }
    
    /**
     * Recomputed on every call from the live document total, so the limit follows changes to the
     * document.
     */
    public int getPointsAvailableToRedeem() {
        return loyaltyManager.getMaximumRedeemablePoints(getProcess().getDocumentTotal().getSellPriceIncVat(), loyaltyPointsLine.getPriceItem());
    }
    
    public BigDecimal getCurrentInvoiceTotal() {
        return getProcess().getDocumentTotal().getSellPriceIncVat();
    }

    public BusinessProcess getProcess() {
        return process;
    }

    public void setProcess(BusinessProcess process) {
        this.process = process;
    }

    public SaleLine getLoyaltyPointsLine() {
        return loyaltyPointsLine;
    }

    public void setLoyaltyPointsLine(SaleLine loyaltyPointsLine) {
        this.loyaltyPointsLine = loyaltyPointsLine;
    }

    public int getDetailLinePoints() {
        // The quantity is truncated to an int, e.g. 12.7 becomes 12.
        return getLoyaltyPointsLine().getQty().intValue();
    }

    /**
     * Set the PriceItem quantity to the number of points.
     */
    public void setDetailLinePoints(int points) {
        BigDecimal decimalPoints = BigDecimal.valueOf(points);
        
        // With no price item nothing is written, and the line keeps its old quantity.
        if (getLoyaltyPointsLine().getPriceItem() != null) {
            getLoyaltyPointsLine().getPriceItem().setQuantity(decimalPoints);
            getLoyaltyPointsLine().getPriceItem().setTotals();
        }

        PriceItem priceItem = getLoyaltyPointsLine().getPriceItem();
        
        getLoyaltyPointsLine().setPriceItem(priceItem);
    }
    
    public boolean pointsOK(int points) {
        // Any value not above the maximum passes, including zero and negative numbers.
        return (points <= getPointsAvailableToRedeem());
    }
    
    public BigDecimal getPointsValue(int points) {
        BigDecimal decimalPoints = BigDecimal.valueOf(points);
        // Priced on the item returned by getCopy rather than the line's own item, whereas
        // setDetailLinePoints writes to the line's item.
        PriceItem myPriceItem = getLoyaltyPointsLine().getPriceItem().getCopy();
        myPriceItem.setQuantity(decimalPoints);
        myPriceItem.setTotals();
        return myPriceItem.getTotalSellPriceIncVatDisplay();
    }
}
