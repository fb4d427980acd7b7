package com.symevo.and.tourismposts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import aobo.db.SqliteFileInfoHelper;

import com.symevo.and.tourismposts.data.CoordinateQuadTree;
import com.symevo.and.tourismposts.data.TourismDBManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: resets the app's process-wide singletons (each test gets a new
 * application and files dir), waits for background work, and talks to the local web stand-in.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Forgets the singletons that hold an earlier test's context or database. */
    public static void reset() throws Exception {
        clear(TourismDBManager.class, "_instance");
        clear(SqliteFileInfoHelper.class, "instance");
        clear(TourismSharedPreferences.class, "preferences");
        TourismDBManager.addressMap.clear();
        CoordinateQuadTree.addedSpotsOnMap.clear();
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds; background threads go on meanwhile. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for work that shows no sign when it is done. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** GETs (body null) or POSTs a URL through the same proxy settings as the app; gives the body. */
    public static String http(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            return buf.toString(StandardCharsets.UTF_8);
        }
    }
}
