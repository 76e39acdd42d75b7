/*
 * Provides a bottom input bar for commenting on a photo or replying to a comment, with unsent text
 * kept in memory per target. setTarget saves the draft of the previous target, sets the hint,
 * restores the new target's draft, slides the bar up and posts the keyboard task. dismissInput
 * resets the fields, slides the bar down and posts the other keyboard task. When a comment is
 * added with errno 0, AddCommentCallback closes the bar, clears that target's draft, shows a toast
 * and passes the result to the success listener.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.comment.CommentAddTask;
import com.norrirex.shaishai.model.comment.CommentAddTask.CommentAddResult;
import com.norrirex.shaishai.util.AppInfo;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.ViewAnimations;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.HashMap;

public class BottomCommentInputView extends FrameLayout {
    public interface AddCommentSucceedListener {
        void onAddCommentSucceed(CommentAddTask.CommentAddResult result);
    }

    Context context;

    Photo photo;
    Comment comment;
    private User user;

    EditText inputEdit;
    private ImageButton sendButton;

    private AddCommentSucceedListener succeedListener;
    /**
     * The keys come from getDraftKey. The text lives only as long as this view instance.
     */
    private HashMap<String, CharSequence> drafts = new HashMap<>();
    private Runnable showKeyboardTask = new CommentInputRefreshTask(this);
    Runnable hideKeyboardTask = new CommentInputShowTask(this);

    AddCommentCallback addCommentCallback;

    public BottomCommentInputView(Context context) {
        super(context);
        init(context, null);
    }

    public BottomCommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomCommentInputView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet atts) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.bottom_comment_input, this, true);

        inputEdit = (EditText) findViewById(R.id.edit_bottom_comment_input);
        sendButton = (ImageButton) findViewById(R.id.imagebtn_bottom_comment_send);
        sendButton.setOnClickListener(new SendButtonClickListener(this));
    }

    public void setOnAddCommentSucceedListener(
            AddCommentSucceedListener succeedListener) {
        this.succeedListener = succeedListener;
    }

    /**
     * Calling this with clearDraft true requires a current target, because getDraftKey reads
     * photo. After a dismiss the target is null until setTarget runs again.
     */
    public void dismissInput(boolean clearDraft) {
        resetInput(clearDraft);
        ViewAnimations.hideTranslateDown(this, this,
                new ClearFocusAnimationCallback(this));
        post(hideKeyboardTask);
    }

    public void setTarget(Photo photo, Comment comment, User parentUser) {
        // The draft is saved before the fields are replaced, so it is stored under the old
        // target's key. Nothing is saved when the bar had no target.
        if (this.photo != null) {
            saveDraft();
        }

        this.photo = photo;
        this.comment = comment;
        this.user = parentUser;

        if (user != null) {
            // When there is a parent user, the hint names that user as a reply target. Otherwise
            // the default hint string is used.
            String hintContent = "回复" + user.getName() + ":";
            inputEdit.setHint(hintContent);
        } else {
            inputEdit.setHint(R.string.photo_comment_default_hint_text);
        }

        // With no saved draft, get returns null and setText(null) leaves the field empty.
        restoreDraft();
        ViewAnimations.showTranslateUp(this, this);
        inputEdit.requestFocus();
        // Posted rather than called directly, so the keyboard request runs on a later message-loop
        // pass, after the focus request above.
        post(showKeyboardTask);
    }

    /**
     * Example: photo 42 with no comment gives "42_0", and comment 7 on that photo gives "42_7". A
     * comment whose id is 0 therefore shares the key of the photo itself.
     */
    private String getDraftKey() {
        int photoId = photo.getId();

        int cmtId = comment == null ? 0 : comment.getId();
        return new StringBuilder().append(photoId).append("_").append(cmtId)
                .toString();
    }

    private void saveDraft() {
        String key = getDraftKey();
        Editable editable = inputEdit.getText();
        drafts.put(key, editable);
    }

    private void restoreDraft() {
        String key = getDraftKey();
        CharSequence editable = drafts.get(key);
        inputEdit.setText(editable);
    }

    /**
     * Text typed since the last setTarget is not saved here. With clearDraft false, the map keeps
     * only what an earlier target switch stored.
     */
    private void resetInput(boolean clearDraft) {
        if (clearDraft) {
            String key = getDraftKey();
            drafts.remove(key);
        }

        photo = null;
        comment = null;
        user = null;
        inputEdit.setHint(R.string.photo_comment_default_hint_text);
        inputEdit.setText(null);
    }

    /**
     * Any failure while getting the input service or showing the keyboard is swallowed, so the bar
     * still works without a keyboard.
     */
    final void showKeyboard() {
        try {
            Context appContext = context.getApplicationContext();
            InputMethodManager inputmanger = (InputMethodManager) appContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            // ignore
        }
    }

    final void hideKeyboard() {
        AppInfo.hideKeyboard(context, inputEdit.getWindowToken());
    }

    class AddCommentCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<CommentAddResult>> {

        @Override
        public void onSuccess(ApiResult<CommentAddResult> result) {
            // Only a non-null result with errno 0 closes the bar. Failures leave the input and its
            // draft in place.
            if (result != null && result.getErrno() == 0) {
                dismissInput(true);
                ToastUtils.showToastRes(context, R.string.add_comment_success);

                CommentAddResult ret = result.getData();
                // The listener is called only when the result carries data, and after the bar has
                // already been dismissed.
                if (ret != null && succeedListener != null) {
                    succeedListener.onAddCommentSucceed(ret);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<CommentAddResult> result) {
        }
    }
}
