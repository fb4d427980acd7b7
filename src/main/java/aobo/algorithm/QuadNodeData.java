package aobo.algorithm;

import java.io.Serializable;

/**
 * One point of the quad tree at (x, y), carrying its own payload.
 */
public class QuadNodeData implements Serializable {
    private static final long serialVersionUID = 1L;

    public double x;
    public double y;
    public Serializable data;

    public QuadNodeData(double x, double y, Serializable data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }
}
