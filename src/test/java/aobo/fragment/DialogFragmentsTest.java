/*
 * Tests two support-library dialog fragments through the AlertDialog each one builds. The alert
 * test recreates the activity before it touches the dialog, so all checks run on the fragment the
 * manager restored. It checks the message, title, the close button's label and, when the third
 * argument is true, that closing finishes the activity. The image test checks that the ImageView
 * shows the same Bitmap object with the set top margin and fit-center scaling, both when first
 * shown and after recreation.
 */
package aobo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import aobo.comm.R;

import com.symevo.and.tourismposts.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 23: AlertDialogFragment and ImageDialogFragment. */
@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {

    @Test
    public void alertClosingFinishesTheActivityOnlyWhenCalledFromAService() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The third argument true asks for the activity to finish when the alert closes.
        show(c.get(), AlertDialogFragment.newInstance("通信できません", "エラー", true));
        // Recreating first shows that message, title and flag survive in the fragment's saved
        // state.
        FragmentActivity service = c.recreate().get();
        AlertDialog d = shown(service);
        assertEquals("通信できません", ((TextView) d.findViewById(R.id.alert_message)).getText().toString());
        assertEquals("エラー", shadowOf(d).getTitle().toString());
        assertEquals("閉じる", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(50);
        // Because the flag was true, the close button finishes the activity.
        assertTrue(service.isFinishing());

        FragmentActivity plain = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With false, the same button only dismisses the dialog and the activity keeps running.
        d = show(plain, AlertDialogFragment.newInstance("保存しました", "お知らせ", false));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(50);
        assertFalse(d.isShowing());
        assertFalse(plain.isFinishing());
    }

    @Test
    public void imageDialogShowsTheBitmapBelowTheTopMargin() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ImageDialogFragment f = ImageDialogFragment.instance(bitmap);
        f.setTopMargin(48);
        AlertDialog d = show(c.get(), f);
        ImageView img = d.findViewById(R.id.selected_img);
        // assertSame: the view holds the very Bitmap passed in, not a copy.
        assertSame(bitmap, ((BitmapDrawable) img.getDrawable()).getBitmap());
        assertEquals(48, ((ViewGroup.MarginLayoutParams) img.getLayoutParams()).topMargin);
        assertEquals(ImageView.ScaleType.FIT_CENTER, img.getScaleType());

        // After recreation the restored fragment still shows the same Bitmap object and the
        // 48-pixel margin.
        img = shown(c.recreate().get()).findViewById(R.id.selected_img);
        assertSame(bitmap, ((BitmapDrawable) img.getDrawable()).getBitmap());
        assertEquals(48, ((ViewGroup.MarginLayoutParams) img.getLayoutParams()).topMargin);
    }

    /**
     * Shows under one shared tag so that shown() can find the fragment again; the settle lets the
     * commit run so that getDialog is not null.
     */
    private static AlertDialog show(FragmentActivity activity, DialogFragment f) {
        f.show(activity.getSupportFragmentManager(), "dlg");
        TestSupport.settle(50);
        return (AlertDialog) f.getDialog();
    }

    /** The dialog that the fragment manager restored after the activity was recreated. */
    private static AlertDialog shown(FragmentActivity activity) {
        TestSupport.settle(50);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dlg")).getDialog();
    }
}
