// Stand-in for Google Play services Drive: com.google.android.gms.drive.DriveId.
package com.google.android.gms.drive;

/**
 * Names a file in the app folder. Its string form is "DriveId:" followed by the file name.
 */
public final class DriveId {
    private static final String PREFIX = "DriveId:";

    private final String fileName;

    DriveId(String fileName) {
        this.fileName = fileName;
    }

    String getFileName() {
        return fileName;
    }

    public String encodeToString() {
        return PREFIX + fileName;
    }

    /**
     * Reads a string made by encodeToString.
     *
     * @throws IllegalArgumentException for any other string
     */
    public static DriveId decodeFromString(String s) {
        if (s == null || !s.startsWith(PREFIX) || s.length() == PREFIX.length()) {
            throw new IllegalArgumentException("not an encoded DriveId: " + s);
        }
        return new DriveId(s.substring(PREFIX.length()));
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveId && fileName.equals(((DriveId) o).fileName);
    }

    @Override
    public int hashCode() {
        return fileName.hashCode();
    }

    @Override
    public String toString() {
        return encodeToString();
    }
}
