/*
 * Visits every point of every capture in list order and hands each one to processMousePoint.
 * Subclasses implement that method either to gather a value or to change the point. This class
 * keeps only the list, and each subclass holds whatever it accumulates. An empty list, or a
 * capture with no points, makes no calls.
 */
package ie.torletec.signaturecapture.mousepointutils.factory;

import ie.torletec.signaturecapture.mousepointutils.MousePointBean;
import ie.torletec.signaturecapture.mousepointutils.MousePointCapture;

import java.util.List;

public abstract class AbstractMousePointProcessing {

    private List<MousePointCapture> mousePointCaptureList;

    public AbstractMousePointProcessing(List<MousePointCapture> theMousePointCaptureList){
        mousePointCaptureList = theMousePointCaptureList;
    }

    public void processMouseCapturePointsList(){
        for(MousePointCapture mousePointCapture : mousePointCaptureList){
            processMousePointBeanList(mousePointCapture);
        }
    }

    private void processMousePointBeanList(MousePointCapture mousePointCapture) {

        for(MousePointBean mousePoint : mousePointCapture.getMousePointBeanList()){
            processMousePoint(mousePoint);
        }
    }

    abstract void processMousePoint(MousePointBean mousePoint);
}
