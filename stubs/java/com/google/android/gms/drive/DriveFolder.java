// Stand-in for Google Play services Drive: com.google.android.gms.drive.DriveFolder.
package com.google.android.gms.drive;

import java.io.File;

/**
 * The app folder, kept as a directory of files.
 */
public final class DriveFolder {
    private final File directory;

    DriveFolder(File directory) {
        this.directory = directory;
    }

    File getDirectory() {
        return directory;
    }
}
