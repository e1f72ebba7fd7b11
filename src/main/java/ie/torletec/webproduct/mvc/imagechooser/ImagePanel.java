/*
 * Common view of an image tile: its checked state and image path.
 */
package ie.torletec.webproduct.mvc.imagechooser;

public interface ImagePanel
{
    public void setImageChecked(boolean checked);
    
    public void setInitialImageChecked(boolean checked);

    public boolean isImageChecked();
    
    public String getImageURL();
    
}
