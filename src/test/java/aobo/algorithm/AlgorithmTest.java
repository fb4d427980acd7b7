/*
 * Tests a point quadtree, map tile bounds and the zip and asset helpers, using real app storage
 * under Robolectric. The quadtree test fills a 10x10 root with a bucket capacity of 4 and checks
 * that points on the east or north edge are refused. It then forces a split and checks which
 * points range queries return. The file test writes a zip into the app's files directory, unpacks
 * it through FileUtils and compares the bytes written.
 */
package aobo.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 26 (MapTile, FileUtils) and the QuadNode rules. */
@RunWith(RobolectricTestRunner.class)
public class AlgorithmTest {

    /**
     * The root holds 4 points before it gets children. The fifth point splits it, yet the root
     * still counts 4 and keeps its own points; only the new point goes to a child.
     */
    @Test
    public void quadNodeKeepsHalfOpenBoxesAndSplitsAFullBucket() {
        QuadNode root = new QuadNode(new BoundingBox(0, 0, 10, 10), 4);
        // x=10 is the box's far edge, so boxes are half-open there and insertData returns false;
        // the next line checks the same for y.
        assertFalse(root.insertData(point(10, 5, "east edge")));
        assertFalse(root.insertData(point(5, 10, "north edge")));
        for (String[] p : new String[][] {{"0", "0"}, {"9", "9"}, {"1", "8"}, {"8", "1"}}) {
            assertTrue(root.insertData(point(Double.parseDouble(p[0]), Double.parseDouble(p[1]), p[0] + p[1])));
        }
        // Four points exactly fill the bucket, so no child has been made yet.
        assertNull(root.southWest);
        assertTrue(root.insertData(point(5, 5, "middle")));
        assertEquals(4, root.count);
        // The midpoint (5,5) goes to the north-east child, so each child owns its low edges.
        assertEquals("middle", root.northEast.points.get(0).data);
        assertEquals(0, root.southWest.count + root.southEast.count + root.northWest.count);

        // Queries are half-open too: (9,9) lies on the far edge of both ranges and is never
        // returned. Root points come first in insertion order, then the child's.
        assertEquals(List.of("middle"), gather(root, 5, 5, 9, 9));
        assertEquals(List.of("00", "18", "81", "middle"), gather(root, 0, 0, 9, 9));
        // This range touches the root only along its east edge, so nothing is found.
        assertEquals(List.of(), gather(root, 10, 0, 20, 10));
        // Box intersection counts a shared corner at (5,5) as overlap, unlike point containment; a
        // 0.1 gap gives false.
        assertTrue(QuadNode.boundingBoxIntersectBoundingBox(new BoundingBox(0, 0, 5, 5), new BoundingBox(5, 5, 8, 8)));
        assertFalse(QuadNode.boundingBoxIntersectBoundingBox(new BoundingBox(0, 0, 5, 5), new BoundingBox(5.1, 0, 8, 5)));
    }

    private static QuadNodeData point(double x, double y, String name) {
        return QuadNode.nodeDataMake(x, y, name);
    }

    /**
     * Collects each match's payload in the order the visitor is called.
     */
    private static List<Object> gather(QuadNode root, double x0, double y0, double xf, double yf) {
        List<Object> found = new ArrayList<>();
        root.gatherDataInRange(new BoundingBox(x0, y0, xf, yf), d -> found.add(d.data));
        return found;
    }

    @Test
    public void tileBoundingBoxes() {
        // The single zoom-0 tile covers all longitudes and the Web Mercator latitude limits.
        TileBoundingBox world = MapTile.tile2boundingBox(0, 0, 0);
        assertEquals(85.0511, world.north, 1e-4);
        assertEquals(-85.0511, world.south, 1e-4);
        assertEquals(-180, world.west, 1e-9);
        assertEquals(180, world.east, 1e-9);
        // At zoom 1, tile (1,1) is the south-east quarter, bounded by the prime meridian and the
        // equator.
        TileBoundingBox east = MapTile.tile2boundingBox(1, 1, 1);
        assertEquals(0, east.west, 1e-9);
        assertEquals(0, east.north, 1e-9);
        assertEquals(-85.0511, east.south, 1e-4);
    }

    @Test
    public void fileUtilsUnpacksZipsAndReadsTextAssets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = context.getFilesDir() + "/";
        // The archive holds a directory entry followed by two file entries.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir + "tiles.zip"))) {
            zip.putNextEntry(new ZipEntry("tiles/"));
            zip.putNextEntry(new ZipEntry("tiles/a.json"));
            zip.write("{\"a\":1}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("tiles/b.json"));
            zip.write("{\"b\":2}".getBytes(StandardCharsets.UTF_8));
        }
        File out = new File(dir, "a.json");
        // unpackZip creates the directory entry on disk and writes both file entries, in entry
        // order, into the one stream passed in.
        assertTrue(FileUtils.unpackZip(dir, "tiles.zip", new FileOutputStream(out)));
        assertTrue(new File(dir, "tiles").isDirectory());
        assertArrayEquals("{\"a\":1}{\"b\":2}".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(out.toPath()));
        // A missing archive makes unpackZip return false.
        assertFalse(FileUtils.unpackZip(dir, "missing.zip", new FileOutputStream(new File(dir, "b"))));

        // readTextFileFromAssets drops line breaks, so the expected text is the asset with every
        // \r?\n removed; a missing asset gives "" rather than null.
        String expected = new String(Files.readAllBytes(Paths.get("src/main/assets/airport.json")), StandardCharsets.UTF_8);
        assertEquals(expected.replaceAll("\r?\n", ""), FileUtils.readTextFileFromAssets(context, "airport.json"));
        assertEquals("", FileUtils.readTextFileFromAssets(context, "missing.txt"));
    }
}
