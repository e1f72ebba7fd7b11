/*
 * Draws captured strokes onto the image as connected line segments, joining each capture's points
 * in order. The previous point is reset between captures, so separate strokes are never joined to
 * each other. drawMousePointsOnImage takes the Graphics from the image, so it must run before any
 * of the drawing helpers.
 */
package ie.torletec.signaturecapture.mousepointutils;

import java.awt.Graphics;
import java.awt.Image;
import java.util.List;

public class DrawImageFromMousePoints {

    private final Image image;
    private final List<MousePointCapture> mousePointCaptureList;
    private Graphics graphics;
    private int prevX = -1, prevY = -1;

    public DrawImageFromMousePoints(Image theImage, List<MousePointCapture> theMousePointCaptureList){
        image = theImage;
        mousePointCaptureList = theMousePointCaptureList;
    }

    public void drawMousePointsOnImage(){
        graphics = image.getGraphics();

        drawMousePointsForAllMouseCapturePoints();
    }

    private void drawMousePointsForAllMouseCapturePoints(){
        for(MousePointCapture mousePointCapture : mousePointCaptureList){
            drawMouseCapturePoints(mousePointCapture);
        }
    }

    private void drawMouseCapturePoints(MousePointCapture mousePointCapture){
        initializePrevPoints();

        for(MousePointBean mousePointBean : mousePointCapture.getMousePointBeanList()){
            drawMousePointLine(mousePointBean);
        }
    }

    private void initializePrevPoints(){
        prevX = -1;
        prevY = -1;
    }

    private void drawMousePointLine(MousePointBean mousePointBean) {
        // The -1 pair means no previous point yet, so the first point of each stroke only records
        // where the line starts, and a stroke with one point draws nothing.
        if (prevX != -1 && prevY != -1) {
            graphics.drawLine(prevX, prevY, mousePointBean.getX(), mousePointBean.getY());
        }
        prevX = mousePointBean.getX();
        prevY = mousePointBean.getY();
    }
}
