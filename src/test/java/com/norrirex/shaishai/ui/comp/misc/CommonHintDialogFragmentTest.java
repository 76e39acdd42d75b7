/*
 * Shows CommonHintDialogFragment in a plain FragmentActivity with a Recorder listener. The
 * Recorder appends each callback, with its noRemind flag, to one string. The tests click views and
 * compare the whole string. Because entries appear in the order the callbacks fired, the expected
 * text also pins that confirm or cancel comes before dismiss.
 */
package com.norrirex.shaishai.ui.comp.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norrirex.shaishai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hint's buttons and its no-remind option reach the listener with the checkbox state. */
@RunWith(RobolectricTestRunner.class)
public class CommonHintDialogFragmentTest {

    /**
     * onDismissed records no flag, so only the flags of the other three callbacks are checked.
     */
    static class Recorder extends CommonHintDialogFragment.CommonHintListenerAdapter {
        final StringBuilder calls = new StringBuilder();

        @Override
        public void onConfirm(View view, boolean noRemind) {
            calls.append("confirm:").append(noRemind).append(' ');
        }

        @Override
        public void onCancelled(View view, boolean noRemind) {
            calls.append("cancel:").append(noRemind).append(' ');
        }

        @Override
        public void onDismissed(View view, boolean noRemind) {
            calls.append("dismiss ");
        }

        @Override
        public void onNoRemindClick(View view, boolean noRemind) {
            calls.append("noremind:").append(noRemind).append(' ');
        }
    }

    private View show(Recorder recorder) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CommonHintDialogFragment dialog = CommonHintDialogFragment.newInstance("要退出吗？", true);
        dialog.setListener(recorder);
        dialog.show(activity.getSupportFragmentManager());
        // executePendingTransactions makes the show take effect at once, and idling the looper
        // runs any posted work before the dialog's views are looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // The root view is returned so each test can reach the buttons and the no-remind option
        // from one tree.
        return dialog.getDialog().findViewById(R.id.text_common_hint_message).getRootView();
    }

    @Test
    public void noRemindThenConfirm() {
        Recorder recorder = new Recorder();
        View root = show(recorder);
        root.findViewById(R.id.text_common_hint_no_remind).performClick();
        root.findViewById(R.id.btn_common_hint_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One no-remind click turns the flag from false to true, and confirm then reports that
        // same true value.
        assertEquals("noremind:true confirm:true dismiss ", recorder.calls.toString());
    }

    @Test
    public void cancelButton() {
        Recorder recorder = new Recorder();
        View root = show(recorder);
        root.findViewById(R.id.btn_common_hint_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a no-remind click, the flag stays false when cancel reports it.
        assertEquals("cancel:false dismiss ", recorder.calls.toString());
    }
}
