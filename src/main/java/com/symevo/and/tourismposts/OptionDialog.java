/*
 * Shows a title-less dialog for one YahooItem, with buttons to call its number, get directions to
 * its coordinates, or close. onCreateView fills the custom title from the item and decides whether
 * the call button shows; onClick routes each button by its view id.
 */
package com.symevo.and.tourismposts;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.symevo.and.tourismposts.data.YahooItem;

/**
 * Offers call, directions and cancel for one item. setItem must be called before the dialog is
 * shown, because onCreateView reads item; the item is kept in the instance state for a recreated
 * dialog.
 */
public class OptionDialog extends BaseDialog implements View.OnClickListener {
    Button tel;
    Button direction;
    Button cancel;
    @Override
    protected String dialogTitle() {
        // No title text; onCreateView also removes the window title and shows the item in the
        // customTitle view instead.
        return null;
    }

    YahooItem item;

    public final YahooItem getItem() {
        return item;
    }

    public final void setItem(YahooItem item) {
        this.item = item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setItem((YahooItem) savedInstanceState.getSerializable("item"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("item", getItem());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Dialog dialog = getDialog();
        // requestFeature only works before the window content is set, so it runs here, before the
        // inflated view is returned and attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.option_dialog, container, false);
        tel = rootView.findViewById(R.id.option_tel);
        // A number of five characters or fewer after trimming hides the call button. Example:
        // "12345" (5) is hidden, "123456" (6) is shown.
        if (item.getTel().trim().length()>5) {
            tel.setText(item.getTel());
        } else {
            tel.setVisibility(View.GONE);
        }
        TextView tv = rootView.findViewById(R.id.customTitle);
        // Name and reading go on two lines of the custom title.
        tv.setText(item.getName() + "\n" + item.getYomi());
        direction = rootView.findViewById(R.id.option_direction);
        cancel = rootView.findViewById(R.id.option_cancel);
        // The listener is set even when tel is GONE; a hidden view gets no clicks, so that case
        // never reaches onClick.
        tel.setOnClickListener(this);
        direction.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.option_tel:
                // ACTION_CALL dials directly without the dialer screen and requires the CALL_PHONE
                // permission to be granted.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + item.getTel()));
                startActivity(intent);
                break;
            case R.id.option_direction:
                Intent oi = new Intent(Intent.ACTION_VIEW);
                // Appends the coordinates as daddr=lat,lng. Example: 35.0 and 135.5 give
                // daddr=35.0,135.5 as the destination, and the app the system picks handles the
                // URI.
                oi.setData(Uri.parse("http://maps.google.com/maps?daddr=" +
                        item.getLat() + "," + item.getLng()));
                startActivity(oi);
                break;
            case R.id.option_cancel:
                dismiss();
                break;

        }
    }

}
