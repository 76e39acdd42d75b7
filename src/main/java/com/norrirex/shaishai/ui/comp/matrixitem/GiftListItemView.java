/*
 * List row for one received gift: bind loads the gift image through the host's shared ImageWorker
 * and fills a count badge, the giver's name, a quantity-unit-name line and the formatted creation
 * time. The Context must implement ImageWorkerWrapper, and onDetachedFromWindow cancels any
 * pending load for the image view.
 */
package com.norrirex.shaishai.ui.comp.matrixitem;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.ModelBank;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class GiftListItemView extends FrameLayout {

    private Context context;
    private Resources resources;

    private ImageWorker imageWorker;

    private ImageView image;
    private TextView countText;
    private TextView maxCountText;
    private SnsTextView userName;
    private TextView desc;
    private TextView createTime;

    private int imageSize;

    public GiftListItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public GiftListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GiftListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        this.context = context;
        resources = context.getResources();

        imageSize = resources.getDimensionPixelSize(R.dimen.gift_image_size);

        // Inflated without attaching, then added explicitly, so the layout root keeps the params
        // generated for this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.gift_list_item, this, false);
        image = (ImageView) view.findViewById(R.id.image_model_gift);
        countText = (TextView) view.findViewById(R.id.text_model_gift_count);
        maxCountText = (TextView) view.findViewById(R.id.text_model_gift_maxcount);
        userName = (SnsTextView) view.findViewById(R.id.text_model_gift_user_name);
        createTime = (TextView) view.findViewById(R.id.text_model_gift_createtime);
        desc = (TextView) view.findViewById(R.id.text_model_gift_desc);
        addView(view);

        // Skipped in the layout editor, where the preview Context is not an ImageWorkerWrapper and
        // the cast would throw.
        if (!isInEditMode()) {
            initImageWorker();
        }
    }

    /**
     * Rethrows with the Context's description so a wrong host is reported at construction time.
     */
    private void initImageWorker() {
        try {
            imageWorker = ((ImageWorkerWrapper) context).getImageWorker();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement interface of ImageWorkerWrapper");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ImageWorker.cancelWork(image);
    }

    /**
     * modelBank supplies the count and creation time, mi the image, unit and name, and user the
     * displayed name.
     */
    public void bind(ModelBank modelBank, MatrixItem mi, User user) {

        ImageHelper.loadGift(imageWorker, image, mi, imageSize);

        // count
        int count = modelBank.getItemCount();
        // One item or fewer shows no badge; 2 to 9 use countText; 10 and above use maxCountText
        // with the full number, so 250 shows "250" with no cap.
        if ( count <= 1) {
            countText.setVisibility(GONE);
            maxCountText.setVisibility(GONE);
        } else if(count < 10) {
            countText.setVisibility(VISIBLE);
            maxCountText.setVisibility(GONE);
            countText.setText("" + count);
        } else {
            countText.setVisibility(GONE);
            maxCountText.setVisibility(VISIBLE);
            maxCountText.setText("" + count);
        }

        userName.setSnsText(new SnsTextView.SnsTextSpec(user, CenterType.UNDEFINED), "送");

        // Quantity, unit and name are joined without spaces, e.g. count 3 with unit U and name N
        // gives "3UN".
        desc.setText(new StringBuilder().append(count).append(mi.getUnit()).append(mi.getName()).toString());

        // The parsed timestamp is treated as seconds and multiplied by 1000L to milliseconds; the
        // long literal keeps the product in long arithmetic.
        final String itemCreateTime = DateUtils.formatMessageTime(DateUtils.parseTimestamp(modelBank.getCreateTime()) * 1000L);
        createTime.setText(itemCreateTime);
    }
}
