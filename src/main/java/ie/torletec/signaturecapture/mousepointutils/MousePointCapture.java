/*
 * Collects one stroke's points in the order they are added and prints each one to standard output.
 * The getter returns the field's own list, not a copy, so callers can change it.
 */
package ie.torletec.signaturecapture.mousepointutils;

import java.util.ArrayList;
import java.util.List;

public class MousePointCapture {

    private List<MousePointBean> mousePointsList = new ArrayList<MousePointBean>();

    public void addMousePoint(int theX, int theY){
        mousePointsList.add(new MousePointBean(theX,theY));
        System.out.println(" x = " + theX + "  y = " + theY  );
    }

    public List<MousePointBean> getMousePointBeanList(){
        return mousePointsList;
    }
}
