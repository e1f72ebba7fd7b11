/*
 * Moves the whole signature to the top-left corner by shifting every point so that the smallest x
 * and the smallest y across all strokes become zero. It makes two passes over the same list. The
 * first pass finds the two minima and the second subtracts them from each point in place. The
 * minima must be found before the shift, and the shared point objects are changed for everyone who
 * holds them.
 */
package ie.torletec.signaturecapture.mousepointutils;

import ie.torletec.signaturecapture.mousepointutils.factory.FindSmallestXandYCoOrds;
import ie.torletec.signaturecapture.mousepointutils.factory.InterpolateMousePointsToTopLeft;

import java.util.List;

public class MousePointInterpolation {

    private final List<MousePointCapture> mousePointCaptureList;

    private int smallestX,smallestY;

    public MousePointInterpolation(List<MousePointCapture> theMousePointCaptureList){
        mousePointCaptureList = theMousePointCaptureList;
    }

    public void interpolateMousePoints(){

        interpolateToTopLeft();
    }

    private void interpolateToTopLeft(){

        findSmallestXandYCoOrds();

        mapToTopLeft();
    }

    private void findSmallestXandYCoOrds(){

        FindSmallestXandYCoOrds smallestXanY = new FindSmallestXandYCoOrds(mousePointCaptureList);
        smallestXanY.processMouseCapturePointsList();

        smallestX = smallestXanY.getSmallestX();
        smallestY = smallestXanY.getSmallestY();
    }

    private void mapToTopLeft(){

        InterpolateMousePointsToTopLeft topLeft = new InterpolateMousePointsToTopLeft(smallestX,
                smallestY,
                mousePointCaptureList);

        topLeft.processMouseCapturePointsList();
    }

}
