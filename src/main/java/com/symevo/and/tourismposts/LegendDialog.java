/*
 * A dialog showing the map legend layout, with its title supplied to BaseDialog through
 * dialogTitle and a single button that closes it.
 */
package com.symevo.and.tourismposts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

public class LegendDialog extends BaseDialog implements View.OnClickListener{
    @Override
    protected String dialogTitle() {
        return getString(R.string.map_legend);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.legend_dialog, container, false);

        Button closeBtn=v.findViewById(R.id.legend_ok);
        closeBtn.setText(getText(R.string.close_me));
        // The button is labelled with the close_me string and routes to onClick, which dismisses
        // the dialog.
        closeBtn.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {
        this.dismiss();
    }
}
