/*
 * Header view for a topic's detail page. It inflates topic_detail_content into itself, looks up
 * the banner, status icon, text views, description WebView and join button, and renders a Topic
 * into them through setTopic. Outside the layout editor it shows the join button only when the
 * stored user reports isModel(), takes the shared ImageWorker from the hosting context and wires
 * the button to PublishTopicClickListener. The hosting Context must implement ImageWorkerWrapper,
 * otherwise construction throws.
 */
package com.norrirex.shaishai.ui.feed.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Topic;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.ui.custom.SquareRecyclingImageView;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class TopicDetailContentView extends FrameLayout {
    /**
     * Package-visible so that PublishTopicClickListener can start PhotoPickActivity from it.
     */
    Context context;

    private SquareRecyclingImageView banner;
    private ImageView statusIcon;
    private TextView tagText;
    private TextView titleText;
    private TextView createTimeText;
    private WebView descWebView;
    private Button joinButton;

    private ImageWorker imageLoader;
    /**
     * Screen width in pixels, read once in init. It is used as the banner request width and as the
     * base for the banner height.
     */
    private int screenWidth;

    /**
     * Holds the last non-null topic passed to setTopic. It stays null until then, and the
     * join-button listener checks for that.
     */
    Topic topic;

    public TopicDetailContentView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TopicDetailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopicDetailContentView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Runs once for every constructor. The single-argument constructor passes null attrs.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // Attaches the inflated layout directly to this FrameLayout, so the findViewById calls
        // below search within it.
        LayoutInflater.from(context).inflate(R.layout.topic_detail_content,
                                             this,
                                             true);
        banner = (SquareRecyclingImageView) findViewById(R.id.image_topic_banner);
        statusIcon = (ImageView) findViewById(R.id.image_topic_status_icon);
        tagText = (TextView) findViewById(R.id.text_topic_tag);
        titleText = (TextView) findViewById(R.id.text_topic_title);
        createTimeText = (TextView) findViewById(R.id.text_topic_createtime);
        descWebView = (WebView) findViewById(R.id.web_topic_desc);
        joinButton = (Button) findViewById(R.id.button_topic_join);
        screenWidth = DeviceUtil.getScreenSize(this.context).x;

        // In the layout editor's preview, this skips the session lookup, the image-loader cast and
        // the listener setup; only the view lookups above run there.
        if (!isInEditMode()) {
            // Join button visibility is decided once, at construction, from the user stored at
            // that moment.
            User user = UserPrefs.getUser();
            if (user != null && user.isModel()) {
                joinButton.setVisibility(View.VISIBLE);
            } else {
                joinButton.setVisibility(View.GONE);
            }
            setupImageLoader();
            bindListeners();
        }
    }

    private void bindListeners() {
        joinButton.setOnClickListener(new PublishTopicClickListener(this));
    }

    private void setupImageLoader() {
        // Rethrows the cast failure with a message naming the context, so a host that lacks
        // ImageWorkerWrapper fails as soon as the view is created.
        try {
            imageLoader = ((ImageWorkerWrapper) context).getImageWorker();
        } catch (ClassCastException cce) {
            throw new ClassCastException(new StringBuilder(this.context.toString()).append(
                " must implement interface of ImageWorkerWrapper").toString());
        }
    }

    public void setTopic(Topic topic) {
        // A null topic leaves the stored topic and every view unchanged.
        if (topic != null) {
            this.topic = topic;
            String photoUri = topic.getPhotouri();
            // Height follows the banner's ratio, rounded to nearest. For example, width 1080 with
            // ratio 0.3333 gives (int)(359.96 + 0.5) = 360.
            int imageHeight = (int) (screenWidth * banner.getRatio() + 0.5);
            // Passes the raw photo uri, target size and the empty_image resource to ImageHelper.
            // The list row, by contrast, builds its CDN URL itself.
            ImageHelper.loadUrlWithPlaceholder(imageLoader,
                                               banner,
                                               photoUri,
                                               screenWidth,
                                               imageHeight,
                                               R.drawable.empty_image);
            // isNormal is tested first. A topic that is neither normal nor expired keeps whatever
            // icon is already shown.
            if (topic.isNormal()) {
                statusIcon.setImageResource(R.drawable.hot_topic_status_icon);
            } else if (topic.isExpired()) {
                statusIcon.setImageResource(R.drawable.expired_topic_status_icon);
            }
            // An empty tag hides the label with INVISIBLE rather than GONE, so it still takes its
            // space. A tag "sunset" renders as "# sunset #".
            if (!TextUtils.isEmpty(this.topic.getTag())) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText("# " + this.topic.getTag() + " #");
            } else {
                tagText.setVisibility(View.INVISIBLE);
                tagText.setText("#  #");
            }
            createTimeText.setText(DateUtils.toRelativeTime(this.topic.getCreatetime()));
            titleText.setText(this.topic.getTitle());
            // The description is loaded as HTML with a null base URL and utf-8 encoding, so it
            // renders as markup.
            descWebView.loadDataWithBaseURL(null, topic.getDescription(),
                                            "text/html", "utf-8", null);
        }
    }

}
