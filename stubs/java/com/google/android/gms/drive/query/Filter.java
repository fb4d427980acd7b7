// Stand-in for Google Play services Drive: com.google.android.gms.drive.query.Filter.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/**
 * A condition on one field, made by Filters: the field's value contains a text.
 */
public final class Filter {
    private final SearchableField field;
    private final String text;

    Filter(SearchableField field, String text) {
        this.field = field;
        this.text = text;
    }

    boolean matches(Metadata metadata) {
        String value = field.valueOf(metadata);
        return value != null && value.contains(text);
    }
}
