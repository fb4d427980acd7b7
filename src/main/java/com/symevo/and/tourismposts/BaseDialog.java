/*
 * Gives every subclass the same dialog setup: the Material light alert theme on API 21 and later,
 * plus a title taken from dialogTitle() when it is not null.
 */
package com.symevo.and.tourismposts;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;

/**
 * Base for the app's dialogs. Subclasses supply the title through dialogTitle().
 */
public abstract class BaseDialog extends DialogFragment {

    protected abstract String dialogTitle();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This runs before super.onCreateDialog, which builds the dialog using the style in
            // effect at that moment.
            setStyle(DialogFragment.STYLE_NORMAL,
                     android.R.style.Theme_Material_Light_Dialog_Alert);
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialogTitle() != null) {
            dialog.setTitle(dialogTitle());
        }
        return dialog;
    }
}
