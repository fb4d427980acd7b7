// Stand-in for Google Play services ads: com.google.android.gms.ads.AdSize.
package com.google.android.gms.ads;

/**
 * The size of a banner, known by its name.
 */
public final class AdSize {
    /** A banner as wide as the screen, with a height that suits the screen. */
    public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");

    private final String name;

    private AdSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
