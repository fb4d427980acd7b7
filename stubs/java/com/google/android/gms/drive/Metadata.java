// Stand-in for Google Play services Drive: com.google.android.gms.drive.Metadata.
package com.google.android.gms.drive;

/**
 * What a query knows about a file: its id and title.
 */
public final class Metadata {
    private final DriveId driveId;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /**
     * The title, which is the file's name.
     */
    public String getTitle() {
        return driveId.getFileName();
    }
}
