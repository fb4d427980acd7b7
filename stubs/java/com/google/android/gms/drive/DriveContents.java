// Stand-in for Google Play services Drive: com.google.android.gms.drive.DriveContents.
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bytes of a file opened for reading, or a buffer to write new bytes into (new contents from
 * createContents, or a file opened write-only).
 */
public final class DriveContents {
    private final DriveId driveId;
    private final int mode;
    private final byte[] bytes;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * @param driveId the opened file, null for new contents
     * @param bytes   the file's bytes when opened read-only, otherwise null
     */
    DriveContents(DriveId driveId, int mode, byte[] bytes) {
        this.driveId = driveId;
        this.mode = mode;
        this.bytes = bytes;
    }

    DriveId getDriveId() {
        return driveId;
    }

    int getMode() {
        return mode;
    }

    byte[] getWrittenBytes() {
        return buffer.toByteArray();
    }

    /**
     * @throws IllegalStateException when the contents are not open for reading
     */
    public InputStream getInputStream() {
        if (mode != DriveFile.MODE_READ_ONLY) {
            throw new IllegalStateException("contents are not open for reading");
        }
        return new ByteArrayInputStream(bytes);
    }

    /**
     * @throws IllegalStateException when the contents are open read-only
     */
    public OutputStream getOutputStream() {
        if (mode == DriveFile.MODE_READ_ONLY) {
            throw new IllegalStateException("contents are open read-only");
        }
        return buffer;
    }
}
