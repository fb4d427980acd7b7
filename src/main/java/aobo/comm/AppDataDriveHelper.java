/*
 * Keeps one text file in the app's Google Drive app folder in step with a string, using a shared
 * instance. Callers first set a DriveResourceClient, a file name and a callback executor.
 * initDriveForThisApp finds the file by title, remembers its DriveId and passes the text to the
 * executor. putDataToDrive creates the file on first use and overwrites it afterwards. The
 * remembered propertyFileId decides between create and update, and it can also be restored from a
 * string made by getDriveFileIdStr. All Drive work runs as chained Play services Tasks, which
 * report only through callbacks and log lines.
 */
package aobo.comm;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class AppDataDriveHelper {
    private static final String TAG = "AppDataDriveHelper";

    public static final int REQUEST_CODE_RESOLUTION = 3;

    /**
     * Created eagerly; newInstance returns this same object, so settings made by one caller are
     * seen by all.
     */
    private static AppDataDriveHelper _instance = new AppDataDriveHelper();

    private DriveResourceClient driveResourceClient;
    /**
     * Null until a file is found, created or decoded; while it is null, putDataToDrive creates a
     * new file instead of updating one.
     */
    private DriveId propertyFileId;
    private DriveDataHelperExecutor dataHelperExecutor;
    /**
     * Text to write. The write tasks read this field when they run, not the argument that was
     * passed to putDataToDrive.
     */
    private String dataToDrive;
    private String propertyFileName;

    private AppDataDriveHelper() {
    }

    public DriveResourceClient getDriveResourceClient() {
        return driveResourceClient;
    }

    public void setDriveResourceClient(DriveResourceClient driveResourceClient) {
        this.driveResourceClient = driveResourceClient;
    }

    public String getDataToDrive() {
        return dataToDrive;
    }

    public void setDataToDrive(String dataToDrive) {
        this.dataToDrive = dataToDrive;
    }

    public static AppDataDriveHelper newInstance() {
        return _instance;
    }

    private void setPropertyFileId(DriveId propertyFileId) {
        this.propertyFileId = propertyFileId;
    }

    public DriveId getPropertyFileId() {
        return propertyFileId;
    }

    public void setDataHelperExecutor(DriveDataHelperExecutor dataHelperExecutor) {
        this.dataHelperExecutor = dataHelperExecutor;
    }

    public DriveDataHelperExecutor getDataHelperExecutor() {
        return this.dataHelperExecutor;
    }

    /**
     * Needs a known file id, since propertyFileId is dereferenced directly.
     */
    public String getDriveFileIdStr() {
        return propertyFileId.encodeToString();
    }

    public void decodeDriveIdFromString(String str) {
        DriveId driveId = DriveId.decodeFromString(str);
        setPropertyFileId(driveId);
    }

    private String getPropertyFileName() {
        return propertyFileName;
    }

    public void setPropertyFileName(String fileName) {
        this.propertyFileName = fileName;
    }

    /**
     * Only checks that a client was set, not that Drive calls will succeed.
     */
    public boolean isGoogleDriveAvailable() {
        return driveResourceClient != null;
    }

    /**
     * The client and file name must be set first. Steps: get the app folder, query its children
     * whose title contains the file name, then read the first match and pass its text to the
     * executor.
     */
    public void initDriveForThisApp() {
        driveResourceClient
                .getAppFolder()
                .addOnSuccessListener(new OnSuccessListener<DriveFolder>() {
                    @Override
                    public void onSuccess(final DriveFolder appFolder) {
                        Query query = new Query.Builder()
                                .addFilter(Filters.contains(SearchableField.TITLE, getPropertyFileName()))
                                .build();

                        driveResourceClient
                                .queryChildren(appFolder, query)
                                .addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
                                    @Override
                                    public void onSuccess(MetadataBuffer metadataBuffer) {
                                        DriveDataHelperExecutor driveDataHelperExecutor =
                                                getDataHelperExecutor();
                                        // An empty result leaves propertyFileId unchanged and
                                        // reports the case through handleNoFileOnDrive.
                                        if (metadataBuffer.getCount() < 1) {
                                            Log.e(TAG, "NO file in drive now");
                                            metadataBuffer.release();
                                            if (driveDataHelperExecutor != null) {
                                                driveDataHelperExecutor.handleNoFileOnDrive();
                                            }
                                            return;
                                        }

                                        // When several titles contain the name, only the first
                                        // match is used. Its id is taken before release because
                                        // buffer entries cannot be used after the buffer is
                                        // released.
                                        DriveId driveId = metadataBuffer.get(0).getDriveId();
                                        metadataBuffer.release();
                                        DriveFile driveFile = driveId.asDriveFile();
                                        // Storing the id here makes later putDataToDrive calls
                                        // update this file instead of creating another.
                                        setPropertyFileId(driveFile.getDriveId());

                                        driveResourceClient
                                                .openFile(driveFile, DriveFile.MODE_READ_ONLY)
                                                .continueWithTask(new Continuation<DriveContents, Task<Void>>() {
                                                    @Override
                                                    public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
                                                        DriveContents driveContents = task.getResult();
                                                        BufferedReader reader = new BufferedReader(
                                                                new InputStreamReader(driveContents.getInputStream()));
                                                        StringBuilder builder = new StringBuilder();
                                                        String line;
                                                        try {
                                                            while ((line = reader.readLine()) != null) {
                                                                // Lines are joined without separators, so multi-line
                                                                // text comes back as a single line.
                                                                builder.append(line);
                                                            }
                                                            if (driveDataHelperExecutor != null)
                                                                driveDataHelperExecutor.handleDataFromDrive(builder.toString());
                                                        } catch (IOException e) {
                                                            Log.e(TAG, "IOException while reading from the cloud stream", e);
                                                        }

                                                        // Contents opened read-only are discarded, not
                                                        // committed. queryDriveFinished runs after the read
                                                        // attempt whether or not reading threw an
                                                        // IOException.
                                                        Task<Void> discardTask = getDriveResourceClient().discardContents(driveContents);
                                                        if(driveDataHelperExecutor != null)
                                                            getDataHelperExecutor().queryDriveFinished();
                                                        return discardTask;
                                                    }
                                                });
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // Query failures are only logged, so no executor callback
                                        // fires and propertyFileId stays as it was.
                                        Log.i(TAG, "File to query the data in app folder", e);
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // If the app folder cannot be reached, nothing else runs and no executor
                        // callback fires.
                        Log.i(TAG, "Failed to app folder in drive!", e);
                    }
                });
    }

    /**
     * Create or update is chosen by whether a file id is known at the moment of the call.
     */
    public void putDataToDrive(String data) {
        this.setDataToDrive(data);
        if(getPropertyFileId() == null) sendDataToDriveFirstTime();
        else sendUpdatedDataToDrive(getPropertyFileId().asDriveFile());
    }

    /**
     * Starts getting the app folder and creating new contents in parallel, and waits for both with
     * whenAll before writing. The executor is captured now, so changing it later does not affect
     * this call's callback.
     */
    private void sendDataToDriveFirstTime() {
        final Task<DriveFolder> appFolderTask = driveResourceClient.getAppFolder();
        final Task<DriveContents> createContentsTask = driveResourceClient.createContents();
        final DriveDataHelperExecutor driveDataHelperExecutor = getDataHelperExecutor();
        Tasks.whenAll(appFolderTask, createContentsTask)
                .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                        DriveFolder appFolder = appFolderTask.getResult();
                        DriveContents contents = createContentsTask.getResult();
                        OutputStream outputStream = contents.getOutputStream();
                        String dataToWrite = getDataToDrive();
                        String filename = getPropertyFileName();
                        Log.i(TAG, dataToWrite);

                        Writer writer = new OutputStreamWriter(outputStream);
                        try {
                            // If writing fails, the error is logged and the file is still created
                            // with whatever was written.
                            writer.write(dataToWrite);
                            writer.close();
                        } catch (IOException e) {
                            Log.e(TAG, "Failed to write data to drive at the first time",e);
                        }

                        // The new file gets the configured name as its title, a text/plain type
                        // and a star. initDriveForThisApp later finds it by that title.
                        MetadataChangeSet ProperChangeSet = new MetadataChangeSet.Builder()
                                .setTitle(filename)
                                .setMimeType("text/plain")
                                .setStarred(true)
                                .build();

                        return getDriveResourceClient().createFile(appFolder, ProperChangeSet, contents);
                    }
                }).addOnSuccessListener(new OnSuccessListener<DriveFile>() {
            @Override
            public void onSuccess(DriveFile driveFile) {
                // Remembering the new id sends later putDataToDrive calls down the update path.
                setPropertyFileId(driveFile.getDriveId());
                if (driveDataHelperExecutor != null)
                    driveDataHelperExecutor.createNewFileOnDriveFinished();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.i(TAG, "Failed on writing data to drive at the first time",e);
            }
        });
    }

    /**
     * Write-only mode replaces the file's body with dataToWrite. Committing with a null change set
     * leaves the existing metadata as it is.
     */
    private void sendUpdatedDataToDrive(DriveFile driveFile) {
        getDriveResourceClient()
                .openFile(driveFile, DriveFile.MODE_WRITE_ONLY)
                .continueWithTask(new Continuation<DriveContents, Task<Void>>() {
                    @Override
                    public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
                        DriveContents contents = task.getResult();
                        String dataToWrite = getDataToDrive();
                        Log.i(TAG, dataToWrite);
                        Writer writer = new OutputStreamWriter(contents.getOutputStream());
                        try {
                            writer.write(dataToWrite);
                            writer.close();
                        } catch (IOException e) {
                            Log.e(TAG, "Failed to rewrite the updated file", e);
                        }

                        return getDriveResourceClient()
                                .commitContents(contents, null);
                    }
                }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i(TAG, "Rewrite the updated file successfully");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG, "Unable to update file", e);
            }
        });
    }


    /**
     * Callbacks from the helper. handleDataFromDrive receives the file text read by
     * initDriveForThisApp. handleNoFileOnDrive reports a title query with no results.
     * createNewFileOnDriveFinished follows a successful first creation. queryDriveFinished follows
     * each read attempt of a found file. With a null executor, the helper skips every callback.
     */
    public interface DriveDataHelperExecutor {

        void handleDataFromDrive(String str);

        void handleNoFileOnDrive();

        void createNewFileOnDriveFinished();

        void queryDriveFinished();

    }
}
