/*
 * Shows a topic as a banner image with its title; the image worker comes from the hosting Context,
 * which must implement ImageWorkerWrapper, and a pending banner load is cancelled on detach.
 */
package com.norrirex.shaishai.ui.hold.recommand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Topic;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class HotTopicDataView extends LinearLayout {

    private ImageView banner;
    private TextView titleView;

    private ImageWorker imageLoader;

    Topic topic;
    Context context;

    public HotTopicDataView(Context context) {
        super(context);
        init(context, null);
    }

    public HotTopicDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.hold_recommand_hottopic_dataitem, this, true);
        setOrientation(HORIZONTAL);
        banner = (ImageView) view.findViewById(R.id.image_hold_recommand_hottopic_banner);
        titleView = (TextView) view.findViewById(R.id.text_hold_recommand_hottopic_title);
        // Skipped in the layout editor, where the view gets no click listener and no image worker.
        if (!isInEditMode()) {
            // Only the banner, not the whole row, takes clicks.
            banner.setOnClickListener(new HotTopicClickListener(this));
            try {
                // A context without ImageWorkerWrapper fails here at construction with a
                // ClassCastException naming the context.
                imageLoader = ((ImageWorkerWrapper) context).getImageWorker();
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implment interface of ImageWorkerWrapper");
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ImageWorker.cancelWork(banner);
    }

    public void setTopic(Topic topic, int width) {
        // The topic must not be null; the banner is loaded at the given width and the title set
        // from the same topic.
        this.topic = topic;
        String bannerUrl = this.topic.getPhotouri();
        ImageHelper.loadUrl(imageLoader, banner, bannerUrl, width);
        titleView.setText(this.topic.getTitle());
    }

}
