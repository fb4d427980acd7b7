/*
 * A point quadtree over axis-aligned boxes. Each node keeps up to bucketCapacity points in its own
 * list; once full, it splits into four equal quadrants that take further points, while the points
 * already stored stay in the parent. Insertion and range queries both recurse from the root
 * through the children in south-west, south-east, north-west, north-east order. The public child,
 * box, list and count fields are the state shared between these steps. y grows northward, since
 * the south children take the lower half of the y range.
 */
package aobo.algorithm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuadNode implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public QuadNode northWest = null;
    public QuadNode northEast = null;
    public QuadNode southWest = null;
    public QuadNode southEast = null;

    public BoundingBox boundingBox = null;
    public int bucketCapacity = 0;

    /**
     * count mirrors points.size(), and gatherDataInRange iterates up to it.
     */
    public int count = 0;
    public ArrayList<QuadNodeData> points = null;

    public QuadNode(BoundingBox _boundingBox, int _bucketCapacity) {
        this.boundingBox = _boundingBox;
        this.bucketCapacity = _bucketCapacity;
        this.count = 0;
        this.points = new ArrayList<>();
        this.points.ensureCapacity(_bucketCapacity);
    }

    public void outputBounding() {
        if (this.southWest == null) {
            System.out.println(boundingBox.x0 + ":" + boundingBox.y0 + ":" + boundingBox.xf + ":" + boundingBox.yf);
        }
        else {
            System.out.println("SouthWest:" + this.southWest.boundingBox.x0 + ":" + this.southWest.boundingBox.y0 + ":" + this.southWest.boundingBox.xf + ":" + this.southWest.boundingBox.yf);
            System.out.println("SoutEast:" + this.southEast.boundingBox.x0 + ":" + this.southEast.boundingBox.y0 + ":" + this.southEast.boundingBox.xf + ":" + this.southEast.boundingBox.yf);
            System.out.println("NorthWest" + this.northWest.boundingBox.x0 + ":" + this.northWest.boundingBox.y0 + ":" + this.northWest.boundingBox.xf + ":" + this.northWest.boundingBox.yf);
            System.out.println("NorthEast:" + this.northEast.boundingBox.x0 + ":" + this.northEast.boundingBox.y0 + ":" + this.northEast.boundingBox.xf + ":" + this.northEast.boundingBox.yf);
        }
    }

    /**
     * All four children are created together, so a non-null southWest means the other three exist;
     * outputBounding and gatherDataInRange rely on this. Example: box (0,0)-(10,10) splits at 5
     * into south-west (0,0)-(5,5) and north-east (5,5)-(10,10).
     */
    public void subdivideMe() {
        double x0 = this.boundingBox.x0;
        double xf = this.boundingBox.xf;
        double y0 = this.boundingBox.y0;
        double yf = this.boundingBox.yf;
        double half_x = (xf + x0) / 2.0;
        double half_y = (yf + y0) / 2.0;
        BoundingBox tempBox = boundingBoxMake(x0, y0, half_x, half_y);
        southWest = new QuadNode(tempBox, bucketCapacity);

        tempBox = boundingBoxMake(half_x, y0, xf, half_y);
        southEast = new QuadNode(tempBox, bucketCapacity);

        tempBox = boundingBoxMake(x0, half_y, half_x, yf);
        northWest = new QuadNode(tempBox, bucketCapacity);

        tempBox = boundingBoxMake(half_x, half_y, xf, yf);
        northEast = new QuadNode(tempBox, bucketCapacity);
    }

    /**
     * Returns false when the point lies outside this node's box. Boxes are half-open and the
     * quadrants are disjoint, so at most one child accepts a point; in the example above, point
     * (5,5) lands in the north-east child. bucketCapacity must be at least one for this recursion
     * to end.
     */
    public boolean insertData(QuadNodeData data) {
        if(!boundingBoxContainData(this.boundingBox, data)) return false;
        if (this.count < this.bucketCapacity) {
            this.points.add(data);
            ++this.count;
            return true;
        }

        if (this.southWest == null)
            this.subdivideMe();

        if (this.southWest.insertData(data)) return true;
        else if (this.southEast.insertData(data)) return true;
        else if (this.northWest.insertData(data)) return true;
        else if (this.northEast.insertData(data)) return true;
        return false;
    }

    public static boolean boundingBoxContainData(BoundingBox boundingbox, QuadNodeData nodeData) {

        // Half-open test: a point on x0 or y0 is inside, but one on xf or yf is not, so points on
        // the root's maximum edges are rejected.
        boolean inXRange = boundingbox.x0 <= nodeData.x && nodeData.x < boundingbox.xf;
        boolean inYRange = boundingbox.y0 <= nodeData.y && nodeData.y < boundingbox.yf;
        return inXRange && inYRange;
    }


    public void gatherDataInRange(BoundingBox range, QuadNodeReturnInterface processor) {
        // Overlap is tested with inclusive edges, so boxes that only touch still recurse; the
        // per-point check below then decides exact membership.
        if (!boundingBoxIntersectBoundingBox(this.boundingBox, range)) return;

        for (int i = 0; i < this.count; ++i) {
            if (boundingBoxContainData(range, this.points.get(i)))
                processor.processDataReturn(this.points.get(i));
        }

        if (this.southWest == null) return;

        this.southWest.gatherDataInRange(range, processor);
        this.southEast.gatherDataInRange(range, processor);
        this.northWest.gatherDataInRange(range, processor);
        this.northEast.gatherDataInRange(range, processor);
    }

    public static QuadNode buildNodeTreeWithData(List<QuadNodeData> data_array, BoundingBox boundingBox, int buckets_cap) {
        QuadNode root = new QuadNode(boundingBox, buckets_cap);
        // The result of insertData is ignored, so points outside boundingBox are dropped without
        // notice.
        for (QuadNodeData element : data_array) root.insertData(element);
        return root;
    }

    public static boolean boundingBoxIntersectBoundingBox(BoundingBox boundingbox1, BoundingBox boundingbox2) {
        return (boundingbox1.x0 <= boundingbox2.xf && boundingbox1.xf >= boundingbox2.x0 &&
                boundingbox1.y0 <= boundingbox2.yf && boundingbox1.yf >= boundingbox2.y0);}

    public static QuadNodeData nodeDataMake(double x, double y, Serializable val) {
        return new QuadNodeData(x, y, val);
    }


    public static  BoundingBox boundingBoxMake(double x0, double y0, double xf, double yf) {
        return new BoundingBox(x0, y0, xf, yf);
    }
}
