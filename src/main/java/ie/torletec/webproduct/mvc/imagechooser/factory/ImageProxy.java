package ie.torletec.webproduct.mvc.imagechooser.factory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A 150 by 150 thumbnail icon of an image file that reads and scales the file only when it is
 * first painted, so a chooser with many images opens without loading them all.
 */
public class ImageProxy implements Icon
{
    private static final int SIZE = 150;

    private final String imageURL;
    private ImageIcon imageIcon;

    public ImageProxy(String imageURL)
    {
        this.imageURL = imageURL;
    }

    public int getIconWidth()
    {
        // The size is known without the file, so laying out the chooser never loads it.
        return SIZE;
    }

    public int getIconHeight()
    {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (imageIcon == null)
        {
            // Done once, on the first paint, and later paints reuse the scaled icon. Scaling to a
            // square ignores proportions, so a 300 by 150 picture is drawn squashed.
            Image img = new ImageIcon(imageURL).getImage();
            imageIcon = new ImageIcon(img.getScaledInstance(SIZE, SIZE, Image.SCALE_SMOOTH));
        }
        imageIcon.paintIcon(c, g, x, y);
    }
}
