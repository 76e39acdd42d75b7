/*
 * A list row for a photo in which the current user was mentioned. It shows the poster's avatar and
 * name with the action text, the photo thumbnail, the photo's own text and its relative creation
 * time. Construction inflates the layout, finds the children and takes the image loader from the
 * Context, which must implement ImageWorkerWrapper. bind then fills every child from one Photo and
 * its owner.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class AtPhotoItemView extends FrameLayout {

    /**
     * context and photo are package-visible rather than private, so classes in this package can
     * reach them, including the click listener built in setClickListeners.
     */
    Context context;
    private Resources resources;
    private ImageWorker imageLoader;

    private int avatarSize;
    /**
     * Pixel size read from the atmsg_photo_size dimension and passed to ImageHelper.loadPhoto when
     * the thumbnail is requested.
     */
    private int photoSize;

    private MaskAvatarView avatarView;
    private SnsTextView userNameView;
    private ImageView photoView;
    private SnsTextView textView;
    private TextView createTimeView;

    Photo photo;
    private User user;

    public AtPhotoItemView(Context context) {
        super(context);
        init(context, null);

    }

    public AtPhotoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public AtPhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Each constructor ends here. The layout is attached to this frame before the findViewById
     * lookups, because those lookups search its children.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.resources = context.getResources();
        this.avatarSize = this.resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);
        this.photoSize = this.resources.getDimensionPixelSize(R.dimen.atmsg_photo_size);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.at_photo_item_view, this, true);

        this.avatarView = (MaskAvatarView) this.findViewById(R.id.maskimage_at_photo_model_avatar);
        this.userNameView = (SnsTextView) this.findViewById(R.id.text_at_photo_model_name);
        this.photoView = (ImageView) this.findViewById(R.id.image_at_photo);
        this.textView = (SnsTextView) this.findViewById(R.id.text_at_photo_text);
        this.createTimeView = (TextView) this.findViewById(R.id.text_at_photo_createtime);

        initImageLoader();
        setClickListeners();
    }


    /**
     * A Context that does not implement ImageWorkerWrapper makes construction fail with a
     * ClassCastException that names the Context.
     */
    private void initImageLoader() {
        try {
            this.imageLoader = ((ImageWorkerWrapper)context).getImageWorker();
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement interface of ImageWorkerWrapper");
        }
    }

    private void setClickListeners() {
        this.setOnClickListener(new AtPhotoItemClickListener(this));
    }
    
    /**
     * Unlike the comment and system message rows, this row sets up the avatar and name with
     * CenterType.MODEL. The adapter calls this only once both the photo and the user found through
     * photo.getUserid are in its caches. photo must be non-null, because its fields are read
     * without checks.
     */
    public void bind(Photo photo, User user) {
        this.photo = photo;
        this.user = user;

        this.avatarView.setImageLoader(this.imageLoader, this.avatarSize);
        this.avatarView.setUser(this.user, CenterType.MODEL);
        this.userNameView.setSnsText(new SnsTextView.SnsTextSpec(this.user, CenterType.MODEL),
                                     "提醒你看");
        ImageHelper.loadPhoto(imageLoader, photoView, photo, photoSize, true);
        this.createTimeView.setText(DateUtils.toRelativeTime(this.photo.getCreatetime()));
        this.textView.setSnsText(this.photo.getText());
    }
}
