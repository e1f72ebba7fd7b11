/*
 * Subtracts the given x and y offsets from every point in place, which changes the beans held by
 * the captures. With offsets 5 and 3, the point (20,40) becomes (15,37), and the points that held
 * the minima land on zero.
 */
package ie.torletec.signaturecapture.mousepointutils.factory;

import ie.torletec.signaturecapture.mousepointutils.MousePointBean;
import ie.torletec.signaturecapture.mousepointutils.MousePointCapture;

import java.util.List;

public class InterpolateMousePointsToTopLeft extends AbstractMousePointProcessing{

    private int smallestX,smallestY;

    public InterpolateMousePointsToTopLeft(int theSmallestX ,int theSmallestY, List<MousePointCapture> theMousePointCaptureList) {
        super(theMousePointCaptureList);

        smallestX = theSmallestX;
        smallestY = theSmallestY;
    }

    @Override
    void processMousePoint(MousePointBean mousePoint) {

        mousePoint.setX(mousePoint.getX()-smallestX);
        mousePoint.setY(mousePoint.getY()-smallestY);
    }
}
