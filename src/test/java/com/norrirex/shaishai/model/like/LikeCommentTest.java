/*
 * Checks likes and comments on one photo as the like and comment tasks return them, and then as
 * the photo info and comment list show them. Bob publishes the photo. Carol likes it twice and
 * comments, then Bob likes it and replies to her comment. like returns the like count from each
 * reply, and comment returns the reply data, which carries the new comment, the total count and
 * the comments handed back since the bound one.
 */
package com.norrirex.shaishai.model.like;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.comment.CommentAddTask;
import com.norrirex.shaishai.model.comment.CommentBundle;
import com.norrirex.shaishai.model.comment.CommentListTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Likes (one a user) and comments with a reply on a photo, as the photo's info and comment list then show them. */
@RunWith(RobolectricTestRunner.class)
public class LikeCommentTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    /**
     * Returns only the like count the server reports after this like.
     */
    private static int like(int photoId) throws Exception {
        Result<ApiResult<LikeTask.LikeResult>> result = new Result<>();
        return result.of(new LikeTask(app(), result).execute(photoId)).getData().count;
    }

    /**
     * replyId names the comment being answered, and boundId the comment from which newer ones are
     * handed back; the first comment passes 0 for both.
     */
    private static CommentAddTask.CommentAddResult comment(int photoId, String text, int replyId, int boundId)
            throws Exception {
        CommentAddTask.CommentAddParams params = new CommentAddTask.CommentAddParams();
        params.photoId = photoId;
        params.text = text;
        params.replyId = replyId;
        params.boundId = boundId;
        Result<ApiResult<CommentAddTask.CommentAddResult>> result = new Result<>();
        return result.of(new CommentAddTask(app(), result).execute(params)).getData();
    }

    @Test
    public void likesAndCommentsAddUp() throws Exception {
        ApiTestServer.Account bob = ApiTestServer.register("Bob");
        // register leaves Bob logged in, so the photo is his. Carol then registers, and she is the
        // one who likes and comments.
        int photoId = ApiTestServer.publish("sunset").getData().id;
        ApiTestServer.Account carol = ApiTestServer.register("Carol");
        assertEquals(1, like(photoId));
        // Carol's second like still reports 1, so repeating a like adds nothing.
        assertEquals(1, like(photoId));
        Comment first = comment(photoId, "lovely", 0, 0).comment;

        bob.use();
        // Bob is the second distinct user to like, bringing the count to 2.
        assertEquals(2, like(photoId));
        // Bob replies to Carol's comment, bounded at it. count 2 is the photo's comment total, and
        // replyUserId names Carol.
        CommentAddTask.CommentAddResult reply = comment(photoId, "thanks", first.getId(), first.getId());
        assertEquals(2, reply.count);
        assertEquals(carol.user.getId(), reply.comment.getReplyUserId());
        // Handed back since the bound comment: the new reply alone.
        assertEquals(1, reply.comments.length);

        Result<ApiResult<PhotoInfoTask.PhotoInfo>> info = new Result<>();
        Photo photo = info.of(new PhotoInfoTask(app(), info).execute(photoId)).getData().getPhoto();
        assertEquals(2, photo.getCounter().getLikeCount());
        assertEquals(2, photo.getCounter().getCommentCount());
        // isHasLiked reflects the user logged in now, Bob, who liked above.
        assertTrue(photo.isHasLiked());

        CommentListTask.CommentListParams params = new CommentListTask.CommentListParams();
        params.photoId = photoId;
        params.limit = 10;
        Result<ApiResult<CommentBundle>> list = new Result<>();
        CommentBundle bundle = list.of(new CommentListTask(app(), list).execute(params)).getData();
        // The list runs oldest first: Carol's comment, then Bob's reply. users holds the two
        // authors once each.
        assertEquals("lovely", bundle.comments[0].getText());
        assertEquals("thanks", bundle.comments[1].getText());
        assertEquals(2, bundle.users.length);
    }
}
