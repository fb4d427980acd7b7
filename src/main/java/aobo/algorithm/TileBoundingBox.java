package aobo.algorithm;

/**
 * Edges of one map tile in degrees: north and south are latitudes, east and west longitudes.
 */
public class TileBoundingBox {
    public double north;
    public double south;
    public double east;
    public double west;
}
