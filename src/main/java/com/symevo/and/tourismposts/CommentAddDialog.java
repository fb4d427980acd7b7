/*
 * Collects comment text in an edit field. On OK, the comment is posted only if its trimmed length
 * exceeds two characters, and the post runs on a background thread. The dialog dismisses on either
 * button, so a short comment is dropped without notice, and any post finishes after the dialog is
 * gone. spotSymbol must be set before the dialog is shown and is carried across recreation through
 * the instance state.
 */
package com.symevo.and.tourismposts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import aobo.reference.HttpConnectionHelper;

import java.util.HashMap;

/**
 * Posts a user comment for the spot named by spotSymbol. Once the post is done, DetailActivity
 * reloads the comments.
 */
public class CommentAddDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Sent as spot_symbol with the comment. It is set by the caller through setSpotSymbol and
     * restored in onCreate.
     */
    private String spotSymbol;
    EditText commentTxt;


    public final String getSpotSymbol() {
        return spotSymbol;
    }

    public final void setSpotSymbol(String spotSymbol) {
        this.spotSymbol = spotSymbol;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setSpotSymbol(savedInstanceState.getString("spotSymbol"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("spotSymbol", getSpotSymbol());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title is set here and again from dialogTitle() in BaseDialog, and both use the same
        // string resource.
        getDialog().setTitle(R.string.user_comment);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.comment_add, container, false);

        commentTxt = view.findViewById(R.id.comment_txt);
        commentTxt.setEnabled(true);
        Button commentOK = view.findViewById(R.id.commentOK);
        commentOK.setOnClickListener(this);
        Button commentCancel = view.findViewById(R.id.commentCancel);
        commentCancel.setOnClickListener(this);
        return view;
    }

    @Override
    protected String dialogTitle() {
        return getString(R.string.user_comment);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commentOK:
                String content = commentTxt.getText().toString().trim();
                // The length check uses the trimmed text: "  ab  " trims to "ab", which has length
                // 2, so nothing is posted.
                if (content.length() > 2) {
                    // The host must be DetailActivity, or the cast throws.
                    final DetailActivity activity = (DetailActivity) getActivity();
                    // The activity is captured before dismiss, while the fragment is still
                    // attached, because getActivity() can return null once it is detached.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Re-reads the untrimmed text, so the posted comment keeps the leading
                            // and trailing spaces that the length check ignored.
                            String content = commentTxt.getText().toString();
                            // Single and double quotes are replaced by spaces, so It's "ok" is
                            // sent as It s  ok with blanks in place of the quotes.
                            if (content.contains("'")) {
                                content = content.replace("'", " ");
                            }
                            if (content.contains("\"")) {
                                content = content.replace("\"", " ");
                            }
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("spot_comment", content);
                            map.put("spot_symbol", getSpotSymbol());
                            HttpConnectionHelper helper = HttpConnectionHelper.instance();
                            helper.setOnlyOnce(true);
                            helper.doPost("http://api.tourismposts.example/addCommentForInpuSpot.php", map);
                            // Reloaded only after the post, so the list holds the new comment.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.pullComment();
                                }
                            });
                        }
                    }).start();
                }
                // Runs whether or not a post was started.
                dismiss();
                break;
            case R.id.commentCancel:
                dismiss();
                break;
        }
    }
}
