/*
 * Image tile that marks a product type's default image: once checked it records the default
 * through AssignImageDefaultStatus and fires a CHANGEEVENT property change, and its caption reads
 * "Default" only while checked.
 */
package ie.torletec.webproduct.mvc.imagechooser;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.webproduct.mvc.displayproductimages.AssignImageDefaultStatus;

@SuppressWarnings("serial")
public class ImageDefaultItemPanel extends ImageCheckBoxPanel implements ImagePanel
{
    private ProductType productType;
    public static String CHANGEEVENT = "ImageDefaultItemPanel.defaultItemSelectedChangeEvent";
    
    public ImageDefaultItemPanel(ProductType productType, String imageUrl)
    {
        super(imageUrl);
        this.productType = productType;
        // Runs after the base constructor set the caption to the file name, which setCheckbox then
        // overwrites.
        init();
    }

    public ImageDefaultItemPanel(String imageUrl, boolean checked)
    {
        super(imageUrl);
        // Set directly, so init updates the checkbox but the border stays as the base constructor
        // left it.
        this.checked = checked;
        init();
    }
    
    private void init()
    {
        setCheckbox();
    }
    
    private void setCheckbox()
    {
        getImageSelectedCheckBox().setSelected(checked);
        if (checked)
            getImageSelectedCheckBox().setText("Default");
        else
            getImageSelectedCheckBox().setText("");
    }

    /**
     * This method is inoperative if checked is already true. Make sure to call
     * isImageChecked() before calling this method to make sure if it will run.
     * 
     * @param checked 
     */
    @Override
    public void setImageChecked(boolean checked)
    {
        if (this.checked)
            return;
        setCheckedStatus(checked);
        assignDefaultStatusToImage();
    }

    /**
     * The only way to clear the flag, since setImageChecked ignores calls once checked; it records
     * no default and fires no event.
     */
    @Override
    public void setInitialImageChecked(boolean checked)
    {
        setCheckedStatus(checked);
    }
    
    private void setCheckedStatus(boolean checked)
    {
        this.checked = checked;
        setCheckbox();
        setBorderForCheckedItem();
    }
    
    private void assignDefaultStatusToImage()
    {
        if (!checked)
            return;
        AssignImageDefaultStatus assignDefault = new AssignImageDefaultStatus(productType);
        assignDefault.setDefaultImageFromPanel(this);
        // Both values are null, so the event always fires; Component skips it only when both are
        // non-null and equal.
        firePropertyChange(CHANGEEVENT, null, null);
    }
}
