/*
 * Shows ReportDialogFragment for a target id and type, then clicks a reason in its AlertDialog
 * list. It then waits on the dialog's reportTarget future for the server's answer. A photo the
 * registered viewer published reports with data true. Comment id 7, not created here, still
 * answers with errno 0.
 */
package com.norrirex.shaishai.ui.comp.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** Picking a reason in the report dialog reports the photo or comment to the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportDialogFragmentTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    private ApiResult<Boolean> report(int targetId, ReportDialogFragment.ReportTargetType type) throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ReportDialogFragment dialog = ReportDialogFragment.newInstance(targetId, type);
        dialog.showDialog(activity.getSupportFragmentManager());
        activity.getSupportFragmentManager().executePendingTransactions();
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // Position 1 and id 1 pick the second listed reason; no item view is passed.
        alert.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The report completes asynchronously, so get waits at most 20 seconds and throws if no
        // answer comes.
        return dialog.reportTarget.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void reportsPhotoAndComment() throws Exception {
        ApiTestServer.register("viewer");
        int photoId = ApiTestServer.publish("晒一张").getData().id;
        assertTrue(report(photoId, ReportDialogFragment.ReportTargetType.PHOTO).getData());
        assertEquals(0, report(7, ReportDialogFragment.ReportTargetType.COMMENT).getErrno());
    }
}
