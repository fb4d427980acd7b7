/*
 * Tests the app-data Drive helper against the Drive client of a Robolectric activity, and tests
 * the Drive confirm dialog. Between runs the helper test clears the private cached file id by
 * reflection, so that each initDriveForThisApp has to look the file up by name again. Every
 * callback is logged in events so that their order can be checked. The dialog test clicks each
 * button, then checks the callback that ran and that the dialog closed. It also recreates a host
 * activity to check that the title, message and callback survive.
 */
package aobo.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.android.gms.drive.Drive;
import com.symevo.and.tourismposts.TestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 21 (AppDataDriveHelper) and 22 (DriveConfirmDialog). */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {
    /**
     * JUnit makes a new instance for each test, so this log starts empty each time; show() also
     * uses its size to keep dialog tags unique.
     */
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void driveHelperCreatesFindsReadsAndUpdatesTheFile() throws Exception {
        AppDataDriveHelper h = AppDataDriveHelper.newInstance();
        // propertyFileId is private; setting it to null makes the helper search for the file
        // instead of using a remembered id.
        Field id = AppDataDriveHelper.class.getDeclaredField("propertyFileId");
        id.setAccessible(true);
        id.set(h, null);
        h.setDriveResourceClient(Drive.getDriveResourceClient(activity));
        h.setPropertyFileName("t4_settings.txt");
        h.setDataHelperExecutor(new AppDataDriveHelper.DriveDataHelperExecutor() {
            public void handleDataFromDrive(String str) { events.add("data:" + str); }
            public void handleNoFileOnDrive() { events.add("none"); }
            public void createNewFileOnDriveFinished() { events.add("created"); }
            public void queryDriveFinished() { events.add("finished"); }
        });

        // With no file yet, only handleNoFileOnDrive fires; queryDriveFinished is not called on
        // this path.
        h.initDriveForThisApp();
        TestSupport.until(() -> events.contains("none"));
        // Writing while no file exists creates one, which reports "created".
        h.putDataToDrive("a=1\nb=2");
        TestSupport.until(() -> events.contains("created"));
        String fileId = h.getDriveFileIdStr();
        id.set(h, null);
        h.initDriveForThisApp();
        // The second lookup finds the file by name and reads it back without its newline, then
        // reports "finished".
        TestSupport.until(() -> events.contains("finished"));
        assertEquals(List.of("none", "created", "data:a=1b=2", "finished"), events);
        // The file found by name has the same id as the one just created.
        assertEquals(fileId, h.getDriveFileIdStr());

        id.set(h, null);
        events.clear();
        // Restoring the id from its string makes the next put update that file: no "created" event
        // follows.
        h.decodeDriveIdFromString(fileId);
        h.putDataToDrive("a=3");
        // The update has no callback of its own, so the test just waits a while before reading
        // back.
        TestSupport.settle(100);
        h.initDriveForThisApp();
        TestSupport.until(() -> events.contains("finished"));
        assertEquals(List.of("data:a=3", "finished"), events);
    }

    @Test
    public void confirmDialogReportsTheChoiceAndCloses() {
        DriveConfirmDialog.GoogleDriveInitializer init = new DriveConfirmDialog.GoogleDriveInitializer() {
            public void initWithGoogleDrive() { events.add("with"); }
            public void initWithoutGoogleDrive() { events.add("without"); }
        };
        // The message set in show() must appear in the layout's confirm_message view.
        Dialog ok = show(DriveConfirmDialog.instance(init));
        assertEquals("Driveを使いますか", ((TextView) ok.findViewById(R.id.confirm_message)).getText().toString());
        ok.findViewById(R.id.confirm_ok).performClick();
        TestSupport.settle(50);
        assertFalse(ok.isShowing());
        Dialog cancel = show(DriveConfirmDialog.instance(init));
        cancel.findViewById(R.id.confirm_cancel).performClick();
        TestSupport.settle(50);
        assertFalse(cancel.isShowing());
        assertEquals(List.of("with", "without"), events);

        // With a null initializer, OK records nothing and leaves the dialog open.
        Dialog none = show(DriveConfirmDialog.instance(null));
        none.findViewById(R.id.confirm_ok).performClick();
        TestSupport.settle(50);
        assertTrue(none.isShowing());
        assertEquals(2, events.size());

        // Here the host activity is the initializer. After recreation the restored fragment
        // reports to the new Host instance and still shows the title and message set before the
        // first show.
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        DriveConfirmDialog d = DriveConfirmDialog.instance(host.get());
        d.setDialogTile("Google Drive");
        d.setDriveConfirmMsg("Driveを使いますか");
        d.show(host.get().getFragmentManager(), "drive");
        TestSupport.settle(50);
        Host again = host.recreate().get();
        TestSupport.settle(50);
        Dialog restored = ((DriveConfirmDialog) again.getFragmentManager().findFragmentByTag("drive")).getDialog();
        assertEquals("Google Drive", shadowOf(restored).getTitle().toString());
        assertEquals("Driveを使いますか", ((TextView) restored.findViewById(R.id.confirm_message)).getText().toString());
        restored.findViewById(R.id.confirm_cancel).performClick();
        TestSupport.settle(50);
        assertFalse(restored.isShowing());
        assertEquals(List.of("without"), again.chosen);
    }

    /** A host that takes the choice itself, as a recreated dialog asks it to. */
    public static class Host extends Activity implements DriveConfirmDialog.GoogleDriveInitializer {
        final List<String> chosen = new ArrayList<>();
        public void initWithGoogleDrive() { chosen.add("with"); }
        public void initWithoutGoogleDrive() { chosen.add("without"); }
    }

    /**
     * A tag that depends on events.size() keeps dialogs shown one after another from sharing a
     * tag; the settle lets the show transaction run so that getDialog is not null.
     */
    private Dialog show(DriveConfirmDialog d) {
        d.setDialogTile("Google Drive");
        d.setDriveConfirmMsg("Driveを使いますか");
        d.show(activity.getFragmentManager(), "drive" + events.size());
        TestSupport.settle(50);
        return d.getDialog();
    }
}
