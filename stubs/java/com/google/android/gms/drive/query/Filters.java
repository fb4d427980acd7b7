// Stand-in for Google Play services Drive: com.google.android.gms.drive.query.Filters.
package com.google.android.gms.drive.query;

/**
 * Makes query filters.
 */
public final class Filters {

    private Filters() {
    }

    /**
     * Files whose field value contains the text.
     */
    public static Filter contains(SearchableField field, String text) {
        return new Filter(field, text);
    }
}
