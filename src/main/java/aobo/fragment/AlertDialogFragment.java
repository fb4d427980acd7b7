/*
 * Shows a simple alert with a title, a message in a custom layout and one close button.
 * newInstance fills the message, title and a from-service flag. onSaveInstanceState writes the
 * same three values under fixed keys and onCreate reads them back, so a recreated dialog shows the
 * same text. When the flag is set, pressing the button also finishes the hosting activity.
 */
package aobo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import aobo.comm.R;

public class AlertDialogFragment extends DialogFragment {

    private String mTitle;
    private String mMsg;
    /**
     * When true, the close button finishes the hosting activity as well as dismissing the dialog.
     */
    private boolean isCalledFromService = false;

    /**
     * 取得是否从Service调用的标志
     */

    public boolean isCalledFromService() {
        return isCalledFromService;
    }

    /**
     * 保存是否从Service调用的标志
     */
    public void setIsCalledFromService(boolean isCalledFromService) {
        this.isCalledFromService = isCalledFromService;
    }

    /**
     * 取得标题
     *
     * @return 标题
     */

    public final String getmTitle() {
        return mTitle;
    }

    /**
     * 保存标题
     */
    public final void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * 取得标题和保存参数的实例
     *
     * @param msg              信息
     * @param title            标题
     * @param isCalledFromService 是否从Service进来的
     * @return AlertDialogFragment
     */
    public static AlertDialogFragment newInstance(String msg, String title,
                                                  boolean isCalledFromService) {
        // Message, title and flag are held in fields of this instance and kept in the instance
        // state, so a recreated dialog gets them back in onCreate.
        AlertDialogFragment f = new AlertDialogFragment();
        //信息
        f.mMsg = msg;
        f.setIsCalledFromService(isCalledFromService);
        //标题
        f.setmTitle(title);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null on a first creation, when the fields already hold what newInstance set; on
        // recreation the keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mMsg = savedInstanceState.getString("msg");
            setmTitle(savedInstanceState.getString("title"));
            setIsCalledFromService(savedInstanceState.getBoolean("isCalledFromService"));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys here must match the ones read in onCreate; a missing msg or title comes back as
        // null and a missing flag as false.
        outState.putString("msg", mMsg);
        outState.putString("title", getmTitle());
        outState.putBoolean("isCalledFromService", isCalledFromService());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setPositiveButton(getString(R.string.close_me),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // 从Service调用时关闭Activity
                                if (isCalledFromService) {
                                    // Finishing the activity takes this dialog down with it;
                                    // without the flag the button only dismisses the dialog, as
                                    // AlertDialog buttons do by default.
                                    AlertDialogFragment.this.getActivity()
                                            .finish();
                                }
                            }
                        });

        // The view is inflated with a null parent because the builder attaches it as the dialog's
        // content view; the message text goes into its alert_message view.
        View alertDialogView = getActivity().getLayoutInflater().inflate(
                R.layout.alert_dlg_fragment, null);
        ((TextView)alertDialogView.findViewById(R.id.alert_message)).setText(mMsg);
        builder.setView(alertDialogView);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
