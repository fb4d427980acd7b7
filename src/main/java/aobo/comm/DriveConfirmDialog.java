/*
 * Confirmation dialog that asks whether to use Google Drive and reports the answer to a
 * GoogleDriveInitializer. The cancel button calls initWithoutGoogleDrive, any other click calls
 * initWithGoogleDrive, and then the dialog closes. The title and message are set before showing;
 * onCreateDialog shows the title and onCreateView shows the message.
 */
package aobo.comm;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class DriveConfirmDialog extends DialogFragment implements View.OnClickListener {
    public interface GoogleDriveInitializer {
        public void initWithGoogleDrive();
        public void initWithoutGoogleDrive();
    }

    private GoogleDriveInitializer googleDriveInitializer;

    private Button cancelBtn;
    private Button okBtn;
    /**
     * Title and message are kept in the instance state. After the system recreates the fragment,
     * the initializer is the host activity when it implements GoogleDriveInitializer.
     */
    private String dialogTile;
    private String driveConfirmMsg;

    public String getDriveConfirmMsg() {
        return driveConfirmMsg;
    }

    public void setDriveConfirmMsg(String driveConfirmMsg) {
        this.driveConfirmMsg = driveConfirmMsg;
    }

    public void setDialogTile(String dialogTile) {
        this.dialogTile = dialogTile;
    }

    public void setGoogleDriveInitializer(GoogleDriveInitializer googleDriveInitializer) {
        this.googleDriveInitializer = googleDriveInitializer;
    }

    /**
     * The factory keeps a direct reference to the initializer. That reference is lost if the
     * system recreates the fragment, and onCreate restores it only when the host activity
     * implements the interface.
     */
    public static DriveConfirmDialog instance(GoogleDriveInitializer googleDriveInitializer) {
        DriveConfirmDialog dialog = new DriveConfirmDialog();
        dialog.setGoogleDriveInitializer(googleDriveInitializer);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setDialogTile(savedInstanceState.getString("dialogTile"));
            setDriveConfirmMsg(savedInstanceState.getString("driveConfirmMsg"));
            if (getActivity() instanceof GoogleDriveInitializer) {
                setGoogleDriveInitializer((GoogleDriveInitializer) getActivity());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dialogTile", this.dialogTile);
        outState.putString("driveConfirmMsg", this.driveConfirmMsg);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The style must be set before the dialog is built below, because the theme is read when
        // the dialog is created. Before API 21 the default dialog theme is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_Alert);
        }

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // After recreation, dialogTile comes from the saved state restored in onCreate, which runs
        // before this method.
        dialog.setTitle(this.dialogTile);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the fragment attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.google_drive_dialog, container, false);
        TextView messageText = rootView.findViewById(R.id.confirm_message);
        messageText.setText(this.getDriveConfirmMsg());
        cancelBtn = rootView.findViewById(R.id.confirm_cancel);
        cancelBtn.setOnClickListener(this);
        okBtn =rootView.findViewById(R.id.confirm_ok);
        okBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Without an initializer, a click does nothing and the dialog stays open.
        if (this.googleDriveInitializer == null) return;
        // Only the cancel button id selects the no-Drive path; every other clicked view counts as
        // OK.
        if (v.getId() == R.id.confirm_cancel) this.googleDriveInitializer.initWithoutGoogleDrive();
        else this.googleDriveInitializer.initWithGoogleDrive();
        this.dismiss();
    }
}
