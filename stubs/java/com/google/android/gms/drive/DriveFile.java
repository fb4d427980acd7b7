// Stand-in for Google Play services Drive: com.google.android.gms.drive.DriveFile.
package com.google.android.gms.drive;

/**
 * A file in the app folder.
 */
public final class DriveFile {
    /** openFile mode: read the file's bytes. */
    public static final int MODE_READ_ONLY = 1;
    /** openFile mode: write bytes that replace the file's on commitContents. */
    public static final int MODE_WRITE_ONLY = 2;

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }
}
