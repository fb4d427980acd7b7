// Stand-in for Google Play services Drive: com.google.android.gms.drive.MetadataChangeSet.
package com.google.android.gms.drive;

/**
 * Metadata for a new file. Only the title is kept on the file (as its name); the MIME type and
 * star are held but not stored.
 */
public final class MetadataChangeSet {
    private final String title;
    private final String mimeType;
    private final boolean starred;

    private MetadataChangeSet(String title, String mimeType, boolean starred) {
        this.title = title;
        this.mimeType = mimeType;
        this.starred = starred;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isStarred() {
        return starred;
    }

    public static final class Builder {
        private String title;
        private String mimeType;
        private boolean starred;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setStarred(boolean starred) {
            this.starred = starred;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(title, mimeType, starred);
        }
    }
}
