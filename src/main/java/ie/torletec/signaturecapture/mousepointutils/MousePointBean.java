package ie.torletec.signaturecapture.mousepointutils;

/**
 * One recorded point of a stroke; the interpolation step moves it in place.
 */
public class MousePointBean {

    private int x;
    private int y;

    public MousePointBean(int theX, int theY){
        x = theX;
        y = theY;
    }

    public int getX() {
        return x;
    }

    /**
     * The setters let the interpolation step move a point in place. Every list holding this object
     * sees the new position.
     */
    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
