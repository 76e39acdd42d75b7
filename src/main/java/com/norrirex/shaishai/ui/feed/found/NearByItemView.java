/*
 * Renders one nearby-user row with an avatar, a name, a formatted distance and an optional
 * impression line. Every constructor inflates the row layout into this frame, looks up the child
 * views, takes the image loader from the hosting context and sets a NearByItemClickListener on the
 * whole row. bind must be called with a non-null user before the row shows data, and it is called
 * again each time the view is recycled for another row.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserDistance;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DistanceUtils;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class NearByItemView extends FrameLayout {
    
    public NearByItemView(Context context) {
        super(context);
        init(context, null);
    }
    
    public NearByItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    

    public NearByItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    /**
     * These fields are declared after the constructors but are assigned in init, which every
     * constructor calls.
     */
    private Resources resources;
    Context context;
    private ImageWorker imageWorker;
    
    private int avatarSize;
    
    private MaskAvatarView avatarView;
    private SnsTextView nameView;
    private TextView distanceView;
    private TextView impressionView;
    
    User user;
    private UserDistance item;
    
    private void init(Context context, AttributeSet amAttrs) {
        this.context = context;
        resources = this.context.getResources();
        avatarSize = resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true attaches the inflated layout as children of this frame, so the findViewById
        // calls below search it.
        inflater.inflate(R.layout.nearby_item_view, this, true);
        
        avatarView = (MaskAvatarView) findViewById(R.id.maskimage_nearby_user_avatar);
        nameView = (SnsTextView) findViewById(R.id.text_nearby_user_name);
        distanceView = (TextView) findViewById(R.id.text_nearby_distance);
        impressionView = (TextView) findViewById(R.id.text_nearby_user_impresa);
        
        attachImageWorker();
        setupClickListener();
    }
    
    private void attachImageWorker() {
        // The context must implement ImageWorkerWrapper. Otherwise the cast fails and a
        // ClassCastException naming the context is thrown while the view is being constructed.
        try {
            ImageWorkerWrapper wrapper = (ImageWorkerWrapper) context;
            imageWorker = wrapper.getImageWorker();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement interface of ImageWorkerWrapper");
        }
    }
    
    private void setupClickListener() {
        setOnClickListener(new NearByItemClickListener(this));
    }
    
    public void bind(UserDistance item, User user) {
        this.user = user;
        this.item = item;
        
        // The loader and size are set on every bind, before setUser.
        avatarView.setImageLoader(imageWorker, avatarSize);
        avatarView.setUser(this.user, CenterType.UNDEFINED);
        nameView.setUser(this.user, CenterType.UNDEFINED);
        distanceView.setText(DistanceUtils.formatDistanceRange(this.item.getDist()));
        // A null or empty impression hides the line and clears its text, so a recycled row does
        // not keep the previous user's text.
        if (!TextUtils.isEmpty(this.user.getImpresa())) {
            impressionView.setText(this.user.getImpresa());
            impressionView.setVisibility(View.VISIBLE);
        } else {
            impressionView.setText("");
            impressionView.setVisibility(View.GONE);
        }
    }
      
}
