/*
 * Checks the database manager's queries against the bundled data, with a new manager opened in
 * setUp after the shared singletons and address cache are reset. The fields helper flattens a Spot
 * into one pipe-joined string, so a test can compare a whole row, including unset fields, in one
 * assertion. The tests pin exact-value matching, result order, the symbol-to-address lookup with
 * its static cache, and the fallbacks for unknown symbols.
 */
package com.symevo.and.tourismposts;

import static org.junit.Assert.assertEquals;

import com.symevo.and.tourismposts.data.Spot;
import com.symevo.and.tourismposts.data.TourismDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Rules under jobs 5 to 9: TourismDBManager's queries, address lookup and site lookups. */
@RunWith(RobolectricTestRunner.class)
public class TourismDBManagerTest {
    private TourismDBManager db;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        db = TourismDBManager.newInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Field order is id, prefecture, city, name, type, lat, lng, symbol; a null field prints as
     * "null", and the setMustValues check depends on that.
     */
    private static String fields(Spot s) {
        return s.getPointID() + "|" + s.getPrefecture() + "|" + s.getCity() + "|" + s.getName() + "|"
                + s.getType() + "|" + s.getLat() + "|" + s.getLng() + "|" + s.getDescSymbol();
    }

    @Test
    public void listsMatchWholeValuesInColumnOrder() {
        // Matching is on the whole value: "東京都" gives seven rows and the shorter "東京" below gives
        // none.
        List<Spot> tokyo = db.getListForPrefecture("東京都");
        assertEquals(7, tokyo.size());
        // The first row returned is point 1.
        assertEquals("1|東京都|千代田区|東京駅丸の内駅舎|建造物|35.681236|139.767125|tokyo_station_marunouchi",
                fields(tokyo.get(0)));
        assertEquals(0, db.getListForPrefecture("東京").size());
        List<Spot> temples = db.getListForCategory("社寺");
        assertEquals(3, temples.size());
        assertEquals("8|京都府|京都市東山区|清水寺|社寺|34.994856|135.785046|kyoto_kiyomizudera", fields(temples.get(1)));
        // A combined category is a value of its own and matches only the one row stored with that
        // exact string.
        assertEquals(1, db.getListForCategory("社寺、庭園・公園").size());
        // Two symbols give three spots, so the result counts matching rows, not the symbols asked
        // for.
        assertEquals(3, db.getListForMap(new String[] {"hokkaido_toyako", "okinawa_shurijo"}).size());
    }

    @Test
    public void lookupsBySymbol() {
        // A symbol that spans two towns yields both, joined by a newline.
        assertEquals("洞爺湖町\n壮瞥町", db.addressForSymbol("hokkaido_toyako"));
        assertEquals("千代田区", db.addressForSymbol("tokyo_kitte"));
        // The static addressMap is read before the database, so a planted entry wins; this is why
        // reset() clears it between tests.
        TourismDBManager.addressMap.put("tokyo_kitte", "cached");
        assertEquals("cached", db.addressForSymbol("tokyo_kitte"));

        Spot spot = new Spot();
        spot.setDescSymbol("kyoto_nijojo");
        // setMustValues fills the fields from the symbol's row but leaves the id at 0 and the
        // prefecture at null.
        db.setMustValues(spot);
        assertEquals("0|null|京都市中京区|二条城|城跡・城郭|35.014239|135.748134|kyoto_nijojo", fields(spot));

        // Unknown symbols give an empty string, not null, for both the URL and the description.
        assertEquals("", db.getUrlForSite("no_such_spot"));
        assertEquals("", db.getDescForSite("no_such_spot"));
    }
}
