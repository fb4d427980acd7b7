package aobo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import aobo.comm.R;

/**
 * Shows one bitmap, fit to centre, with a close button. An optional top margin is set before
 * showing.
 */
public class ImageDialogFragment extends DialogFragment {
    private Bitmap bitmap;
    private ImageView imageView;
    private int topMargin;

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }



    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ImageDialogFragment() {
    }

    /**
     * The bitmap is held only in a field of this instance, not saved to the arguments or the
     * instance state. The instance is retained, so a rotation keeps it and its fields.
     */
    public static ImageDialogFragment instance(Bitmap bitmap){
        ImageDialogFragment idf = new ImageDialogFragment();
        idf.setRetainInstance(true);
        idf.setBitmap(bitmap);
        return idf;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton(getString(R.string.close_me), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_image_dialog,null);
        // imageView is replaced on each dialog creation and stays null until the first one.
        imageView = layout.findViewById(R.id.selected_img);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // topMargin is read only here, so setTopMargin must be called before the dialog is shown.
        // The value is in pixels.
        params.topMargin = getTopMargin();
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(getBitmap());
        builder.setView(layout);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

}
