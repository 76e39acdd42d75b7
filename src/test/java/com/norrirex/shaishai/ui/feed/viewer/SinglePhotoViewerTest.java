/*
 * Tests the single-photo viewer opened by photo id through its wrapping activity. photoByModel has
 * Ann publish one photo, then registers Bob, so each screen action runs as Bob. The comment and
 * comments helpers write and read comments through tasks on the test server, so the UI can be
 * checked against the stored data. shownComments counts the comment rows the detail view currently
 * holds.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.comment.CommentAddTask;
import com.norrirex.shaishai.model.comment.CommentBundle;
import com.norrirex.shaishai.model.comment.EarliestCommentsTask;
import com.norrirex.shaishai.model.like.PhotoInfoTask;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.feed.FeedScreens;
import com.norrirex.shaishai.ui.comp.misc.ReportDialogFragment;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** One photo opened by id (as a push or a waterfall cell opens it): like, comment, reply, more comments, report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SinglePhotoViewerTest {

    /**
     * A fresh server for each test gives a new photo, with no likes or comments.
     */
    @Rule
    public final ApiTestServer api = new ApiTestServer();

    /**
     * Must be called before any screen opens: it registers both accounts, installs ScreenHost and
     * returns the id of Ann's photo.
     */
    static int photoByModel() throws Exception {
        ApiTestServer.register("Ann");
        int id = ApiTestServer.publish("hello").getData().id;
        ApiTestServer.register("Bob");
        ScreenHost.install();
        return id;
    }

    /**
     * The wrapping activity is cast to SinglePhotoViewerActivity, so it must be that type or a
     * subclass of it.
     */
    static SinglePhotoViewerActivity open(int photoId) throws Exception {
        Intent intent = new Intent(app(), WrapSinglePhotoViewerActivity.class).putExtra("extra_photo_id", photoId);
        return (SinglePhotoViewerActivity) ScreenHost.launch(intent, Duration.ZERO);
    }

    /**
     * Adds a comment without the UI; the task's result is discarded.
     */
    static void comment(int photoId, String text) throws Exception {
        CommentAddTask.CommentAddParams params = new CommentAddTask.CommentAddParams();
        params.photoId = photoId;
        params.text = text;
        ApiTestServer.Result<ApiResult<CommentAddTask.CommentAddResult>> added = new Result<>();
        added.of(new CommentAddTask(app(), added).execute(params));
    }

    /**
     * Earliest first, up to 50. The first test relies on this order to read the reply at index 1
     * and its target at index 0.
     */
    static Comment[] comments(int photoId) throws Exception {
        EarliestCommentsTask.EarliestCommentsParams params = new EarliestCommentsTask.EarliestCommentsParams();
        params.photoId = photoId;
        params.limit = 50;
        Result<ApiResult<CommentBundle>> list = new Result<>();
        return list.of(new EarliestCommentsTask(app(), list).execute(params)).getData().comments;
    }

    /**
     * Only Comment items are counted, so the photo header and any footer rows are left out.
     */
    static int shownComments(PhotoDetailView detail) {
        int count = 0;
        for (int i = 0; i < detail.adapter.getCount(); i++) {
            count += detail.adapter.getItem(i) instanceof Comment ? 1 : 0;
        }
        return count;
    }

    @Test
    public void likeCommentAndReply() throws Exception {
        int id = photoByModel();
        SinglePhotoViewerActivity viewer = open(id);
        assertTrue(ScreenHost.texts(viewer).contains("hello"));

        viewer.findViewById(R.id.panel_photo_detail_like).performClick();
        ScreenHost.settle();
        // The like count is read straight from the screen. With one like it must read "1".
        assertEquals("1", ((TextView) viewer.findViewById(R.id.text_photo_detail_like_count)).getText().toString());
        Result<ApiResult<PhotoInfoTask.PhotoInfo>> info = new Result<>();
        // The like must also be stored on the server, not only shown.
        assertTrue(info.of(new PhotoInfoTask(app(), info).execute(id)).getData().getPhoto().isHasLiked());

        viewer.findViewById(R.id.panel_photo_detail_bottom_comment).performClick();
        ((EditText) viewer.findViewById(R.id.edit_photo_detail_bottom_comment)).setText("nice");
        viewer.findViewById(R.id.imagebtn_photo_detail_bottom_send_comment).performClick();
        ScreenHost.settle();
        assertEquals(viewer.getString(R.string.add_comment_success), ShadowToast.getTextOfLatestToast());
        assertTrue(ScreenHost.texts(viewer).contains("nice"));

        // A reply names the comment it answers.
        viewer.findViewById(R.id.imagebtn_photo_detail_reply_comment).performClick();
        EditText input = (EditText) viewer.findViewById(R.id.edit_photo_detail_bottom_comment);
        // Bob wrote "nice", so the hint names him as the account being answered.
        assertEquals("回复Bob:", input.getHint().toString());
        input.setText("thanks");
        Thread.sleep(850); // the send button's click throttle
        viewer.findViewById(R.id.imagebtn_photo_detail_bottom_send_comment).performClick();
        ScreenHost.settle();
        Comment[] stored = comments(id);
        // Both the comment and the reply are stored, in that order.
        assertEquals(2, stored.length);
        assertEquals("thanks", stored[1].getText());
        // The reply points at the first comment's id.
        assertEquals(stored[0].getId(), stored[1].getReplyId());
    }

    @Test
    public void moreCommentsAndReport() throws Exception {
        int id = photoByModel();
        // Twelve comments go in before the screen opens, more than its first page shows.
        for (int i = 1; i <= 12; i++) {
            comment(id, "c" + i);
        }
        SinglePhotoViewerActivity viewer = open(id);
        PhotoDetailView detail = (PhotoDetailView) viewer.findViewById(R.id.panel_single_photo_detail);
        // The first page shows 10 of the 12 comments.
        assertEquals(10, shownComments(detail));

        // Scrolling to the end loads the page after the last comment shown.
        FeedScreens.scrollToEnd(viewer, (PullToRefreshListView) viewer.findViewById(R.id.listview_photo_detail));
        // 10 shown plus the remaining 2 gives 12, so the next page starts after the last comment
        // shown, with no repeats.
        assertEquals(12, shownComments(detail));

        View report = new View(viewer);
        report.setId(R.id.menuitem_photoviewer_report);
        // The sub-menu click handler is called directly with a view whose id is the report item.
        viewer.onSubMenuItemClick(report);
        // Pending fragment transactions are run so the report dialog is in the fragment list
        // before it is searched for.
        viewer.getSupportFragmentManager().executePendingTransactions();
        boolean shown = false;
        for (Object fragment : viewer.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof ReportDialogFragment;
        }
        assertTrue(shown);
    }

    /** The screen is recreated (say, rotated) before the photo has arrived: the new one loads and shows it. */
    @Test
    public void recreatedBeforeThePhotoArrivedShowsIt() throws Exception {
        // photoByModel runs inside the intent's construction, so the accounts, photo and
        // ScreenHost are set up before either activity is built.
        Intent intent = new Intent(app(), WrapSinglePhotoViewerActivity.class).putExtra("extra_photo_id", photoByModel());
        Bundle state = new Bundle();
        // Only created, never started. The state is saved before the photo request could have
        // finished showing anything.
        Robolectric.buildActivity(WrapSinglePhotoViewerActivity.class, intent).create().saveInstanceState(state);
        // The second activity is built from that saved state and fully set up. It must still load
        // the photo itself.
        SinglePhotoViewerActivity viewer = Robolectric.buildActivity(WrapSinglePhotoViewerActivity.class, intent).setup(state).get();
        ScreenHost.settle();
        assertTrue(ScreenHost.texts(viewer).contains("hello"));
    }
}
