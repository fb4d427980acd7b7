// Stand-in for Google Play services Drive: com.google.android.gms.drive.query.SearchableField.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/**
 * A metadata field a query can filter on. Only the title exists here.
 */
public final class SearchableField {
    public static final SearchableField TITLE = new SearchableField();

    private SearchableField() {
    }

    String valueOf(Metadata metadata) {
        return metadata.getTitle();
    }
}
