/*
 * Row view for the topic list. It inflates topic_list_item horizontally, opens the topic's detail
 * page on click, and binds a Topic's banner, status icon, tag, title and relative creation time in
 * setTopic. The banner URL is the image_cdn_url string followed by the photo uri. It is sized to
 * the screen width and the banner's ratio, and loaded through the ImageWorker taken from the
 * hosting context, which must implement ImageWorkerWrapper.
 */
package com.norrirex.shaishai.ui.feed.topic;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Topic;
import com.norrirex.shaishai.util.DateUtils;
import com.jaldezo.toolkit.ui.custom.SquareRecyclingImageView;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.image.ImageDecoder;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class TopicListItemView extends LinearLayout {
    /**
     * Package-visible so that OpenTopicClickListener can start the detail activity from it.
     */
    Context context;

    private SquareRecyclingImageView banner;
    private ImageView statusIcon;
    private TextView tagText;
    private TextView titleText;
    private TextView createTimeText;

    private ImageWorker imageLoader;
    private Resources resources;
    private String imageCdnUrl;
    private int screenWidth;

    /**
     * Holds the topic from the last setTopic call. The click listener reads it and ignores clicks
     * while it is null.
     */
    Topic topic;

    public TopicListItemView(Context context) {
        // Delegates with null attrs, so every construction path runs init exactly once.
        this(context, null);
    }

    public TopicListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.resources = context.getResources();

        LayoutInflater.from(context).inflate(R.layout.topic_list_item, this,
                true);
        // Lays the inflated children out left to right.
        setOrientation(HORIZONTAL);

        banner = (SquareRecyclingImageView) findViewById(R.id.image_topic_banner);
        statusIcon = (ImageView) findViewById(R.id.image_topic_status_icon);
        tagText = (TextView) findViewById(R.id.text_topic_tag);
        titleText = (TextView) findViewById(R.id.text_topic_title);
        createTimeText = (TextView) findViewById(R.id.text_topic_createtime);
        // The CDN base is read once. Each banner URL is this string with the topic's photo uri
        // appended directly.
        imageCdnUrl = resources.getString(R.string.image_cdn_url);
        screenWidth = DeviceUtil.getScreenSize(this.context).x;

        // In the editor preview, listener and image-loader setup are skipped, so a preview host
        // that is not an ImageWorkerWrapper does not throw.
        if (!isInEditMode()) {
            bindListeners();
            setupImageLoader();
        }
    }

    private void bindListeners() {
        setOnClickListener(new OpenTopicClickListener(this));
    }

    private void setupImageLoader() {
        try {
            imageLoader = ((ImageWorkerWrapper) context).getImageWorker();
        } catch (ClassCastException cce) {
            // Rethrows the cast failure with a message naming the context, so the host activity
            // must implement ImageWorkerWrapper.
            throw new ClassCastException(new StringBuilder(this.context.toString()).append(
                " must implement interface of ImageWorkerWrapper").toString());
        }
    }

    public void setTopic(Topic topic) {
        // Called for every new or recycled row, so the banner and tag branches below each set
        // their view state explicitly.
        this.topic = topic;
        String photoUri = topic.getPhotouri();
        // An empty uri clears any image left over from a recycled row and shows the empty_image
        // background instead of starting a load.
        if (!TextUtils.isEmpty(photoUri)) {
            // For example, width 720 with ratio 0.5625 gives (int)(405.0 + 0.5) = 405, and the
            // request asks the worker for 720 by 405.
            int imageHeight = (int) (screenWidth * banner.getRatio() + 0.5);
            String imageUrl = new StringBuilder(imageCdnUrl).append(photoUri)
                    .toString();
            ImageDecoder.ImageRequest request = new ImageDecoder.ImageRequest(imageUrl, screenWidth,
                    imageHeight);
            imageLoader.loadImage(request, banner);
        } else {
            banner.setImageDrawable(null);
            banner.setBackgroundResource(R.drawable.empty_image);
        }
        // isNormal is tested first; only a topic that is not normal is checked for isExpired.
        if (topic.isNormal()) {
            statusIcon.setImageResource(R.drawable.hot_topic_status_icon);
        } else if (topic.isExpired()) {
            statusIcon.setImageResource(R.drawable.expired_topic_status_icon);
        }
        // INVISIBLE rather than GONE keeps the tag's space in the row's layout when the tag is
        // empty.
        if (!TextUtils.isEmpty(this.topic.getTag())) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText("# " + this.topic.getTag() + " #");
        } else {
            tagText.setVisibility(View.INVISIBLE);
            tagText.setText("#  #");
        }
        createTimeText.setText(DateUtils.toRelativeTime(this.topic.getCreatetime()));
        titleText.setText(this.topic.getTitle());
    }

}
