/*
 * Finds the smallest x and the smallest y over all points, tracked separately, so the two values
 * may come from different points. Both start at 1000000, so with no points, or only larger
 * coordinates, the getters return 1000000.
 */
package ie.torletec.signaturecapture.mousepointutils.factory;

import ie.torletec.signaturecapture.mousepointutils.MousePointBean;
import ie.torletec.signaturecapture.mousepointutils.MousePointCapture;

import java.util.List;

public class FindSmallestXandYCoOrds extends AbstractMousePointProcessing{

    private int smallestX = 1000000;
    private int smallestY = 1000000;

    public FindSmallestXandYCoOrds(List<MousePointCapture> theMousePointCaptureList) {
        super(theMousePointCaptureList);
    }

    @Override
    void processMousePoint(MousePointBean mousePoint) {
        if(mousePoint.getX() < getSmallestX()){
            setSmallestX(mousePoint.getX());
        }
        // Example: the points (5,40) and (20,3) give smallest x 5 and smallest y 3.
        if(mousePoint.getY() < getSmallestY()){
            setSmallestY(mousePoint.getY());
        }
    }

    public int getSmallestX() {
        return smallestX;
    }

    public void setSmallestX(int smallestX) {
        this.smallestX = smallestX;
    }

    public int getSmallestY() {
        return smallestY;
    }

    public void setSmallestY(int smallestY) {
        this.smallestY = smallestY;
    }
}
