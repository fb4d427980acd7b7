// Stand-in for Google Play services Drive: com.google.android.gms.drive.Drive.
package com.google.android.gms.drive;

import android.content.Context;

import java.io.File;

/**
 * Makes the Drive client. The app folder is the directory "drive_app_folder" under the app's
 * files directory; no account or sign-in is involved.
 */
public final class Drive {
    static final String APP_FOLDER_NAME = "drive_app_folder";

    private Drive() {
    }

    public static DriveResourceClient getDriveResourceClient(Context context) {
        return new DriveResourceClient(new File(context.getFilesDir(), APP_FOLDER_NAME));
    }
}
