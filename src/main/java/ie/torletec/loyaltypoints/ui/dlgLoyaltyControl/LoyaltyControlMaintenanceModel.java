/*
 * Loads the loyalty settings from two DAO rows and holds them as plain properties for the dialog.
 * The constructor reads the level-one threshold row, then replaces its placeholder control DAO
 * with the first stored control row, then copies both rows' values into the properties.
 * saveLoyaltyControlDetails writes the properties back into those same DAO objects and saves the
 * control row before the threshold row.
 */
package ie.torletec.loyaltypoints.ui.dlgLoyaltyControl;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.LoyaltyControlDAO;
import ie.torletec.dao.LoyaltyThresholdDAO;

import java.math.BigDecimal;
import java.util.List;

public class LoyaltyControlMaintenanceModel 
{
    private LoyaltyControlDAO loyaltyControlDAO;
    private LoyaltyThresholdDAO loyaltyThresholdDAO;
    
    // loyalty control
    private int cashToPointsRatio;
    private ProductType loyaltyProductType;

    // loyalty threshold
    private int pointsThreshold;
    private BigDecimal invoiceValueThreshold;
    
    public LoyaltyControlMaintenanceModel()
    {
        // A placeholder used only to reach the entity table; populateLoyaltyControlDAO replaces it
        // with a stored row.
        loyaltyControlDAO = new LoyaltyControlDAO();
        
        init();
    }
    
    private void init()
    {
        populateLoyaltyThresholdDAO();
        populateLoyaltyControlDAO();
        assignValues();
    }
    
    private void populateLoyaltyControlDAO()
    {
        List<LoyaltyControlDAO> controlList = loyaltyControlDAO.getRow().getEntityTable().listAll();
        // Only the first control row is used. An empty table throws IndexOutOfBoundsException
        // here, which aborts the constructor.
        loyaltyControlDAO = controlList.get(0);
    }
    
    private void populateLoyaltyThresholdDAO()
    {
        loyaltyThresholdDAO = LoyaltyThresholdDAO.findLevelOneThreshold();
    }
    
    private void assignValues()
    {
        setCashToPointsRatio(loyaltyControlDAO.getCashPointsRatio());
        
        assignLoyaltyProductType();
        
        setPointsThreshold(loyaltyThresholdDAO.getPointsThreshold());
        setInvoiceValueThreshold(loyaltyThresholdDAO.getValueThreshold());
    }
    
    private void assignLoyaltyProductType()
    {
        int product_type_id = loyaltyControlDAO.getProductTypeId();
        ProductType productType = getProductType(product_type_id);
        setLoyaltyProductType(productType);
    }
    
    private ProductType getProductType(int product_type_id)
    {
        ProductType productType = null;
        
        try
        {
            // A missing product type is swallowed and yields null, so the model, and then the
            // dialog, start with no product type selected.
            productType = ProductType.findbyPK(product_type_id);
        }
        catch(JDataNotFoundException ex){}
        
        return productType;
    }
    
    public void saveLoyaltyControlDetails()
    {
        loyaltyControlDAO.setCashPointsRatio(getCashToPointsRatio());
        
        // With no product type selected, the stored product type id is kept rather than cleared.
        if (getLoyaltyProductType() != null)
        {
            loyaltyControlDAO.setProductTypeId(getLoyaltyProductType().getNsuk());
        }
        
        loyaltyThresholdDAO.setPointsThreshold(getPointsThreshold());
        loyaltyThresholdDAO.setValueThreshold(getInvoiceValueThreshold());
        
        handleSaveDao();
    }
    
    private void handleSaveDao()
    {
        try
        {
            // The control row is saved first. If the threshold save then fails, the exception
            // surfaces after the control row's save has already run.
            loyaltyControlDAO.save();
            loyaltyThresholdDAO.save();
            
        }
        catch(JDataUserException ex)
        {
            // Wrapped in an unchecked exception, so saveLoyaltyControlDetails and the dialog's
            // Save handler need no throws clause. The Save handler then skips dispose.
            throw new RuntimeException("Failed to save loyalty control details", ex);
        }
    }

    public int getCashToPointsRatio() {
        return cashToPointsRatio;
    }

    public void setCashToPointsRatio(int cashToPointsRatio) {
        this.cashToPointsRatio = cashToPointsRatio;
    }

    public ProductType getLoyaltyProductType() {
        return loyaltyProductType;
    }

    public void setLoyaltyProductType(ProductType loyaltyProductType) {
        this.loyaltyProductType = loyaltyProductType;
    }

    public int getPointsThreshold() {
        return pointsThreshold;
    }

    public void setPointsThreshold(int pointsThreshold) {
        this.pointsThreshold = pointsThreshold;
    }

    public BigDecimal getInvoiceValueThreshold() {
        return invoiceValueThreshold;
    }

    public void setInvoiceValueThreshold(BigDecimal invoiceValueThreshold) {
        this.invoiceValueThreshold = invoiceValueThreshold;
    }
}
