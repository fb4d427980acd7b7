package aobo.algorithm;

/**
 * Axis-aligned box from (x0, y0) to (xf, yf). QuadNode keeps one, so it is serializable too.
 */
public class BoundingBox implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public double x0;
    public double y0;
    public double xf;
    public double yf;

    public BoundingBox(double x0, double y0, double xf, double yf) {
        this.x0 = x0;
        this.y0 = y0;
        this.xf = xf;
        this.yf = yf;
    }
}
