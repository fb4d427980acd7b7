/*
 * Checks three data-layer rules, with the singletons reset before each test. Spot maps types to
 * marker hues. SqliteFileInfoHelper copies the bundled tourism.db over an out-of-date file and
 * counts its users on close. FavoriteDataHelper rebuilds its tables when the version rises.
 * count() runs a query that returns one value and reads column 0 of the first row.
 */
package com.symevo.and.tourismposts.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import aobo.db.SqliteFileInfoHelper;

import com.symevo.and.tourismposts.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules: Spot's marker colour groups, SqliteFileInfoHelper's copy of the asset DB and its users, the user DB's upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SpotAndDbTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void typeColoursByGroup() {
        String[] types = {Spot.aquarium, Spot.animal, Spot.plant, Spot.museum, Spot.plain, Spot.mountain,
                Spot.cape, Spot.event, Spot.river, Spot.temple, "温泉"};
        // Hue in degrees for each type; the unlisted type "温泉" gives 1000, outside the 0–360
        // range.
        float[] hues = {240, 60, 120, 210, 330, 270, 180, 0, 30, 300, 1000};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], hues[i], Spot.getTypeColorValue(types[i]), 0);
        }
        // Grouped types share one hue; the test does not fix its value.
        assertEquals(Spot.getTypeColorValue(Spot.building), Spot.getTypeColorValue(Spot.castleRuins), 0);
        assertEquals(Spot.getTypeColorValue(Spot.park), Spot.getTypeColorValue(Spot.templePark), 0);
    }

    @Test
    public void assetDatabaseReplacesAStaleFile() {
        Context context = RuntimeEnvironment.getApplication();
        // Puts a database with a table named old at the path the helper uses, so the helper has to
        // replace it.
        SQLiteDatabase stale = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("tourism.db"), null);
        stale.execSQL("CREATE TABLE old (x)");
        stale.close();

        SqliteFileInfoHelper helper = SqliteFileInfoHelper.getInstance(context, "tourism.db");
        // Singleton: a second call with another name returns the first helper.
        assertSame(helper, SqliteFileInfoHelper.getInstance(context, "other.db"));
        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals(36, count(db, "SELECT count(*) FROM point"));
        assertEquals(5, count(db, "SELECT count(*) FROM point WHERE prefecture = ?", "沖縄県"));
        // No table named old is left, so the asset copy overwrote the file instead of opening it.
        assertEquals(0, count(db, "SELECT count(*) FROM sqlite_master WHERE name = ?", "old"));
        assertEquals(1, count(db, "PRAGMA user_version"));

        // Each getReadableDatabase is one user; the database closes when the last one closes.
        assertSame(db, helper.getReadableDatabase());
        // Three opens so far need three closes; the first two closes leave the database open.
        helper.getReadableDatabase();
        helper.close();
        helper.close();
        assertTrue(db.isOpen());
        helper.close();
        assertFalse(db.isOpen());
    }

    @Test
    public void userTablesAreRebuiltOnUpgrade() {
        Context context = RuntimeEnvironment.getApplication();
        // Version 1 creates the tables and stores one favourite.
        FavoriteDataHelper old = new FavoriteDataHelper(context, "upgrade.db", null, 1);
        old.open();
        old.addUserFavorite("tokyo_kitte");
        old.close();
        // Reopening the same file at version 2 rebuilds the tables, so the favourite and the
        // tickets are gone.
        FavoriteDataHelper upgraded = new FavoriteDataHelper(context, "upgrade.db", null, 2);
        upgraded.open();
        try (Cursor c = upgraded.fetchAllFavorites()) {
            assertEquals(0, c.getCount());
        }
        assertTrue(upgraded.fetchAllTicket().isEmpty());
    }

    private static int count(SQLiteDatabase db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
