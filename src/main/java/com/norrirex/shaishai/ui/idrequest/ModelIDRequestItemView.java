/*
 * Renders one pending ID photo request row: the requester's avatar and name, the requested gift
 * image, the month and total romantic values, and the expiry time. bind stores the request, item,
 * user and romantic value in fields and pushes them into the child views. The click forwarder
 * later passes those same stored objects to the registered OnCheckListener, so a click reports the
 * row's most recent binding. Images load through an ImageWorker taken lazily from the hosting
 * Context, which must implement ImageWorkerWrapper.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.IDRequest;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.RomanticValue;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.TextFormatter;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class ModelIDRequestItemView extends FrameLayout {

    private Context context;

    private Resources resources;

    private ImageWorker imageWorker;

    /**
     * Pixel sizes read once at construction and passed to the image loaders on every bind.
     */
    private int avatarSize;
    private int giftImageSize;

    private MaskAvatarView avatarView;
    private ImageView giftImage;
    private TextView monthValueView;
    private TextView allValueView;
    private IDRequestStatusView expiredStatusView;
    private SnsTextView userNameView;
    private ImageButton checkButton;

    /**
     * Data from the latest bind, read back by the click forwarder when the check button or gift
     * image is tapped.
     */
    private IDRequest request;
    private MatrixItem matrixItem;
    private User user;
    private RomanticValue romanticValue;

    private OnCheckListener checkListener;

    public ModelIDRequestItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public ModelIDRequestItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ModelIDRequestItemView(Context context,
                                  AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Shared by all three constructors; the attrs argument is accepted but not read.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        this.resources = this.context.getResources();

        avatarSize = resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);
        giftImageSize = resources.getDimensionPixelSize(R.dimen.idrequest_gift_image_size);

        // Inflating with attachToRoot true adds the row layout as a child of this FrameLayout, so
        // the views below are looked up under it.
        View root = LayoutInflater.from(context).inflate(R.layout.model_idrequest_item,
                this,
                true);

        avatarView = (MaskAvatarView) root.findViewById(R.id.maskimage_model_idrequest_user_avatar);
        giftImage = (ImageView) root.findViewById(R.id.image_model_idrequest_gift);
        monthValueView = (TextView) root.findViewById(R.id.text_model_idrequest_romantic_month_value);
        allValueView = (TextView) root.findViewById(R.id.text_model_idrequest_romantic_all_value);
        expiredStatusView = (IDRequestStatusView) root.findViewById(R.id.text_model_idrequest_expired_status);
        userNameView = (SnsTextView) root.findViewById(R.id.text_model_idrequest_user_name);
        checkButton = (ImageButton) root.findViewById(R.id.btn_model_idrequest_to_check);

        // One forwarder serves both the check button and the gift image, so tapping either opens
        // the same detail.
        CheckClickForwarder forwarder = new CheckClickForwarder();
        checkButton.setOnClickListener(forwarder);
        giftImage.setOnClickListener(forwarder);
    }

    public void bind(IDRequest request,
                     MatrixItem item,
                     User user,
                     RomanticValue romanticValue) {

        // Called for its side effect of filling the imageWorker field, which the avatar and gift
        // loaders below read directly.
        getImageWorker();
        this.request = request;
        this.matrixItem = item;
        this.user = user;
        this.romanticValue = romanticValue;

        avatarView.setImageLoader(imageWorker, avatarSize);
        avatarView.setUser(this.user, CenterType.VIP);
        ImageHelper.loadGift(imageWorker, giftImage, this.matrixItem, giftImageSize);

        // Reads romanticValue without a null guard, so callers must supply a value for this to
        // succeed.
        monthValueView.setText(TextFormatter.formatCount(this.romanticValue.getMonth()));
        allValueView.setText(TextFormatter.formatCount(this.romanticValue.getAll()));
        // The expire time is in seconds and the formatter takes milliseconds; the L suffix keeps
        // the product in long arithmetic, e.g. 90 becomes 90000. A fixed suffix follows the
        // formatted time.
        expiredStatusView.setText(DateUtils.formatMessageTime(this.request.getExpireTime() * 1000L) + "失效");
        userNameView.setUser(this.user, CenterType.VIP);
    }

    /**
     * Fetches the worker from the context on first use and caches it, so later binds reuse the
     * same instance.
     */
    private ImageWorker getImageWorker() {
        if (imageWorker == null) {
            try {
                imageWorker = ((ImageWorkerWrapper) context).getImageWorker();
            } catch (ClassCastException cce) {
                // Rethrown with a message naming the context that lacks ImageWorkerWrapper, since
                // a bare cast failure would not say which interface is required.
                throw new ClassCastException(context + " must implement interface of ImageWorkerWrapper");
            }
        }
        return imageWorker;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * Receives the row's bound request, user, item and romantic value in that order; note the user
     * comes before the item, unlike bind's parameter order.
     */
    public static interface OnCheckListener {
        public void
        onCheck(IDRequest request, User user, MatrixItem item, RomanticValue romanticValue);
    }

    private class CheckClickForwarder implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps before a listener is set are ignored.
            if (checkListener != null) {
                checkListener.onCheck(request, user, matrixItem, romanticValue);
            }
        }
    }

}
