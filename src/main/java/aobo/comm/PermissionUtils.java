package aobo.comm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Permission helpers shared by the activities.
 */
public class PermissionUtils {

    /**
     * Request code of the storage request. It differs from the location codes (1 and 100) that the
     * app handles.
     */
    private static final int EXTERNAL_WRITE_PERMISSION_REQUEST_CODE = 2;

    /**
     * Asks for external storage write access, but only when it is not granted yet. The answer
     * goes to the activity's onRequestPermissionsResult, which may ignore it.
     */
    public static void requestExternalWritePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_WRITE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Says that the location permission was denied. With finishActivity set, the host activity
     * is finished once the dialog is dismissed.
     */
    public static class PermissionDeniedDialog extends DialogFragment {
        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        private boolean mFinishActivity = false;

        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            // The flag is kept in the arguments, so it survives the fragment being recreated.
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            mFinishActivity = getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY);
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.permission_denied)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // getActivity() is null when the dismissal comes after the fragment was detached.
            if (mFinishActivity && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
