// Stand-in for Google Play services Drive: com.google.android.gms.drive.query.Query.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A search in a folder: a file matches when it passes every filter.
 */
public final class Query {
    private final List<Filter> filters;

    private Query(List<Filter> filters) {
        this.filters = filters;
    }

    /**
     * Whether the file passes every filter (used by the stand-in DriveResourceClient).
     */
    public boolean matches(Metadata metadata) {
        for (Filter filter : filters) {
            if (!filter.matches(metadata)) {
                return false;
            }
        }
        return true;
    }

    public static final class Builder {
        private final List<Filter> filters = new ArrayList<Filter>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(new ArrayList<Filter>(filters));
        }
    }
}
