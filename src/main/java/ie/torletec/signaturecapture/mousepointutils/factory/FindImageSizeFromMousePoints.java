package ie.torletec.signaturecapture.mousepointutils.factory;

import ie.torletec.signaturecapture.mousepointutils.MousePointBean;
import ie.torletec.signaturecapture.mousepointutils.MousePointCapture;

import java.util.List;

/**
 * Finds the size of the image the points need: the largest x and the largest y over all points
 * (run after the points are shifted to the top left, so these are the width and the height).
 */
public class FindImageSizeFromMousePoints extends AbstractMousePointProcessing{

    /**
     * Both start at 0, so no points, or only negative ones, give a 0 by 0 size.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    public FindImageSizeFromMousePoints(List<MousePointCapture> theMousePointCaptureList) {
        super(theMousePointCaptureList);
    }

    @Override
    void processMousePoint(MousePointBean mousePoint) {
        // The largest coordinate itself is kept, not that value plus one: points reaching x = 99
        // give a width of 99.
        if(mousePoint.getX() > imageWidth){
            imageWidth = mousePoint.getX();
        }
        if(mousePoint.getY() > imageHeight){
            imageHeight = mousePoint.getY();
        }
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
