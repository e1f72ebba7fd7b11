/*
 * Holds the signature image and relays Clear and Save requests to its observers as Integer codes.
 * setChanged must come before each notifyObservers call, or java.util.Observable sends nothing.
 * The observing panel answers SAVESIGNATURE by calling saveSignatureImage, and getImage falls back
 * to a generated placeholder while no image is stored.
 */
package ie.torletec.signaturecapture;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Observable;

public class SignatureCaptureModel extends Observable {

    /**
     * The panel compares these with compareTo, so any Integer of the same value triggers the same
     * action.
     */
    public static final Integer CLEARSIGNATURE = new Integer(1);
    public static final Integer SAVESIGNATURE = new Integer(2);
    private BufferedImage image;

    public void clearSignatureAction() {
        this.setChanged();
        this.notifyObservers(CLEARSIGNATURE);
    }

    public void saveSignatureAction() {
        this.setChanged();
        this.notifyObservers(SAVESIGNATURE);
    }

    public void saveSignatureImage(SignatureCaptureCanvas signatureCanvas) {
        // The canvas image must be a BufferedImage at runtime, or this cast throws
        // ClassCastException.
        setImage((BufferedImage) signatureCanvas.getImage());
    }

    /**
     * Creates an image the size of the given Canvas with a small test rectangle.
     *
     * @param cnvs A Canvas object whose size is used for the image.
     * @return An Image object.
     */
    private BufferedImage canvasToImage(Canvas cnvs) {
        // A canvas not yet laid out has zero width or height, and the BufferedImage constructor
        // throws IllegalArgumentException for that.
        int w = cnvs.getWidth();
        int h = cnvs.getHeight();
        int TYPE_INT_RGB = 1;
        BufferedImage image = new BufferedImage(w, h, TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.setBackground(Color.WHITE);
        g2.setColor(Color.BLACK);
        g2.drawRect(10, 10, 10, 10);
        g2.dispose();
        return image;
    }

    public BufferedImage getImage() {
        // A null image, never set or set to null, is replaced by a placeholder that is then
        // cached, so later calls return the same object until setImage replaces it.
        if (image == null) {
            int type = BufferedImage.TYPE_INT_ARGB;

            image = new BufferedImage(401, 100, type);
            Graphics2D g2d = image.createGraphics();

            g2d.setPaint(Color.BLACK);
            g2d.setFont(new Font("Serif", Font.BOLD, 20));
            String s = "No Signature Given";
            FontMetrics fm = g2d.getFontMetrics();
            // The text is placed 200 px left of right-aligned; if it measures 180 px wide, x = 401
            // - 180 - 200 = 21. y is one line height, so the baseline sits one line below the top.
            int x = image.getWidth() - fm.stringWidth(s) - 200;
            int y = fm.getHeight();
            g2d.drawString(s, x, y);
            g2d.dispose();
        }
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }
}
