/*
 * A list row for a system message addressed to the current user. It shows the sender's avatar and
 * name with the action text, the message body and its relative creation time. The layout is
 * inflated and its children found during construction, and the image loader comes from the
 * Context, which must implement ImageWorkerWrapper. bind fills the children from one SystemMessage
 * and its sender.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.SystemMessage;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DateUtils;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class AtSysmsgItemView extends FrameLayout {

    /**
     * context and message are package-visible, so classes in this package can read them, including
     * the click listener given this view.
     */
    Context context;
    private Resources resources;
    private ImageWorker imageLoader;

    private int avatarSize;

    private MaskAvatarView avatarView;
    private SnsTextView userNameView;
    private TextView textView;
    private TextView createTimeView;

    SystemMessage message;
    private User user;

    public AtSysmsgItemView(Context context) {
        super(context);
        init(context, null);

    }

    public AtSysmsgItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public AtSysmsgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Shared by the three constructors, so a view made in code gets the same setup as one inflated
     * from XML. Inflation with attach set to true has to come before the lookups.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.resources = context.getResources();
        this.avatarSize = this.resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.at_sysmsg_item_view, this, true);

        this.avatarView = (MaskAvatarView) this.findViewById(R.id.maskimage_at_sysmsg_user_avatar);
        this.userNameView = (SnsTextView) this.findViewById(R.id.text_at_sysmsg_user_name);
        this.textView = (TextView) this.findViewById(R.id.text_at_sysmsg_text);
        this.createTimeView = (TextView) this.findViewById(R.id.text_at_sysmsg_createtime);

        initImageLoader();
        setClickListeners();
    }

    /**
     * Construction fails with a ClassCastException naming the Context when that Context does not
     * implement ImageWorkerWrapper.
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
        this.setOnClickListener(new AtSysmsgItemClickListener(this));
    }
    
    /**
     * message must be non-null, because getMsg and getCreatetime are called on it directly. The
     * adapter passes the user it finds through the message's getFromuid.
     */
    public void bind(SystemMessage message, User user) {
        this.message = message;
        this.user = user;

        this.avatarView.setImageLoader(this.imageLoader, this.avatarSize);
        this.avatarView.setUser(this.user, CenterType.UNDEFINED);
        this.userNameView.setSnsText(new SnsTextView.SnsTextSpec(this.user, CenterType.UNDEFINED),
                                    "发送系统消息");
        this.textView.setText(this.message.getMsg());
        this.createTimeView.setText(DateUtils.toRelativeTime(this.message.getCreatetime()));
    }
}
