// Stand-in for Google Play services Drive: com.google.android.gms.drive.MetadataBuffer.
package com.google.android.gms.drive;

import java.util.List;

/**
 * The files a query found.
 */
public final class MetadataBuffer {
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Metadata get(int index) {
        return items.get(index);
    }

    /**
     * Lets the found items go; the buffer is empty afterwards.
     */
    public void release() {
        items.clear();
    }
}
