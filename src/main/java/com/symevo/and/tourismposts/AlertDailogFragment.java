/*
 * Shows a titled message with a close button. newInstance fills the message and title, which
 * survive recreation through the instance state and feed both the dialog title and the text view.
 */
package com.symevo.and.tourismposts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class AlertDailogFragment extends BaseDialog {

    /**
     * Message for the text view and title for the dialog. A null title leaves the dialog without
     * one.
     */
    private String mMsg, mTitle;

    public AlertDailogFragment() {
        // Required empty public constructor
    }

    public final String getmTitle() {
        return mTitle;
    }

    public final void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Message and title are held in fields and kept in the instance state, so a recreated dialog
     * gets them back in onCreate.
     */
    public static AlertDailogFragment newInstance(String msg, String title) {
        AlertDailogFragment f = new AlertDailogFragment();
        f.mMsg = msg;
        f.setmTitle(title);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without saved state, the values set by newInstance are kept.
        if (savedInstanceState != null) {
            mMsg = savedInstanceState.getString("msg");
            setmTitle(savedInstanceState.getString("title"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("msg", mMsg);
        outState.putString("title", getmTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_dailog, container,
                                     false);
        ((TextView) view.findViewById(R.id.alert_message)).setText(mMsg);
        // The title is also set by BaseDialog.onCreateDialog through dialogTitle(), and both use
        // mTitle.
        getDialog().setTitle(getmTitle());
        Button close = view.findViewById(R.id.close_alert);
        // Close only dismisses the dialog; nothing is reported back to the host.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Returning null here makes BaseDialog.onCreateDialog skip setting the title.
     */
    @Override
    protected String dialogTitle() {
        return getmTitle();
    }

}
