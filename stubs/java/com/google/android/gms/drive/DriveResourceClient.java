// Stand-in for Google Play services Drive: com.google.android.gms.drive.DriveResourceClient.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drive access to the app folder, a local directory whose files are named by their titles. Every
 * call does its work at once and returns a completed Task.
 */
public class DriveResourceClient {
    private final File appFolder;

    DriveResourceClient(File appFolder) {
        this.appFolder = appFolder;
    }

    /**
     * The app folder, created when missing.
     */
    public Task<DriveFolder> getAppFolder() {
        if (!appFolder.isDirectory() && !appFolder.mkdirs()) {
            return Tasks.forException(new IOException("cannot create the app folder " + appFolder));
        }
        return Tasks.forResult(new DriveFolder(appFolder));
    }

    /**
     * The folder's files that the query matches, by name.
     */
    public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
        String[] names = folder.getDirectory().list();
        if (names == null) {
            return Tasks.forException(new IOException("cannot list " + folder.getDirectory()));
        }
        Arrays.sort(names);
        List<Metadata> found = new ArrayList<Metadata>();
        for (String name : names) {
            Metadata metadata = new Metadata(new DriveId(name));
            if (query.matches(metadata)) {
                found.add(metadata);
            }
        }
        return Tasks.forResult(new MetadataBuffer(found));
    }

    /**
     * New, empty contents to write into and hand to createFile.
     */
    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents(null, 0, null));
    }

    /**
     * Writes the contents' bytes to a file named by the change set's title (an existing file of
     * that name is replaced).
     */
    public Task<DriveFile> createFile(DriveFolder folder, MetadataChangeSet changeSet,
                                      DriveContents contents) {
        String title = changeSet.getTitle();
        if (title == null || title.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("a new file needs a title"));
        }
        try {
            write(new File(folder.getDirectory(), title), contents.getWrittenBytes());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new DriveFile(new DriveId(title)));
    }

    /**
     * MODE_READ_ONLY gives the file's bytes to read; MODE_WRITE_ONLY gives an empty buffer whose
     * bytes replace the file's on commitContents. Fails when the file does not exist.
     */
    public Task<DriveContents> openFile(DriveFile file, int mode) {
        DriveId id = file.getDriveId();
        File f = new File(appFolder, id.getFileName());
        if (!f.isFile()) {
            return Tasks.forException(new IOException("no such file in the app folder: " + id));
        }
        if (mode == DriveFile.MODE_READ_ONLY) {
            try {
                return Tasks.forResult(new DriveContents(id, mode, Files.readAllBytes(f.toPath())));
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
        if (mode == DriveFile.MODE_WRITE_ONLY) {
            return Tasks.forResult(new DriveContents(id, mode, null));
        }
        return Tasks.forException(new IllegalArgumentException("unknown mode " + mode));
    }

    /**
     * Replaces the file's bytes with those written to contents opened MODE_WRITE_ONLY. The change
     * set, when given, is not applied.
     */
    public Task<Void> commitContents(DriveContents contents, MetadataChangeSet changeSet) {
        if (contents.getDriveId() == null || contents.getMode() != DriveFile.MODE_WRITE_ONLY) {
            return Tasks.forException(
                    new IllegalStateException("only contents of a file opened write-only can be committed"));
        }
        try {
            write(new File(appFolder, contents.getDriveId().getFileName()), contents.getWrittenBytes());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    /**
     * Lets go of contents without saving them.
     */
    public Task<Void> discardContents(DriveContents contents) {
        return Tasks.forResult(null);
    }

    private static void write(File file, byte[] bytes) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
