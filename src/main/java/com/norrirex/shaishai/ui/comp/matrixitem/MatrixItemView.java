/*
 * One cell showing a gift item's image, name, price and count badge. The image comes through the
 * ImageWorker of the host Context, which must implement ImageWorkerWrapper; setItemWidth fixes the
 * inflated container's width, and that same width is the size requested in bind, so it must be set
 * first, as MatrixItemGroupView.bindItems does. bind chooses the price text from type and, for
 * type 0, from the item's price mode, and stores the bound values for click handling.
 */
package com.norrirex.shaishai.ui.comp.matrixitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class MatrixItemView extends FrameLayout {

    private Context context;

    private ViewGroup container;

    private ImageView image;
    private TextView countText;
    private TextView maxCountText;
    private TextView nameText;
    private ViewGroup pricePanel;
    private TextView priceText;

    private ImageWorker imageLoader;

    /**
     * Stays 0 until setItemWidth; bind passes it to ImageHelper.loadGift as the size argument.
     */
    private int itemWidth = 0;

    /**
     * Kept package-private so other classes in this package can read the last bound values after
     * bind, alongside itemClickListener.
     */
    MatrixItem item;
    int count;
    int type;
    OnMatrixItemClickListener itemClickListener;

    public MatrixItemView(Context context) {
        super(context);
        this.initView(context, null);
    }

    public MatrixItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    public MatrixItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;

        // Inflated unattached with this as parent so it gets FrameLayout params, which
        // setItemWidth later edits; the findViewById calls below then reach its children through
        // this view.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.matrix_item, this, false);
        this.addView(container);

        image = (ImageView) findViewById(R.id.image_matrix_item);
        countText = (TextView) findViewById(R.id.text_matrix_item_count);
        maxCountText = (TextView) findViewById(R.id.text_matrix_item_maxcount);
        nameText = (TextView) findViewById(R.id.text_matrix_item_name);
        pricePanel = (ViewGroup) findViewById(R.id.panel_matrix_item_price);
        priceText = (TextView) findViewById(R.id.text_matrix_item_price);

        // There is no isInEditMode check here, unlike GiftListItemView, so constructing this view
        // in a Context that is not an ImageWorkerWrapper throws.
        initImageLoader();
        bindClickListener();
    }

    private void initImageLoader() {
        try {
            imageLoader = ((ImageWorkerWrapper) context).getImageWorker();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement interface of ImageWorkerWrapper");
        }
    }

    private void bindClickListener() {
        // Only the image is clickable, not the whole cell.
        image.setOnClickListener(new MatrixItemViewClickListener(this));
    }

    /**
     * Edits the container's existing LayoutParams, which are present because the container was
     * added through addView.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.width = itemWidth;
        container.setLayoutParams(lp);
    }

    public void bind(MatrixItem item, int count, int type) {


        // A null item leaves the view and the stored fields as they were from the previous bind.
        if (item != null) {
            this.item = item;
            this.count = count;
            this.type = type;

            ImageHelper.loadGift(imageLoader, image, this.item, this.itemWidth);
            nameText.setText(this.item.getName());
            // Types 1 and 2 force a coin or credit price regardless of price mode; type 0 follows
            // the item's price mode; any other type hides the price panel.
            if (this.type == 1) {
                pricePanel.setVisibility(View.VISIBLE);
                priceText.setText(new StringBuilder().append(this.item.getStarCoin()).append("星币").toString());
                // The multiplier is shown only above 1: unit 3 gives the name followed by " × 3",
                // unit 1 leaves the plain name set above.
                if (this.item.getUnitCoin() > 1) {
                    nameText.setText(new StringBuilder().append(this.item.getName()).append(" × ").append(this.item.getUnitCoin()).toString());
                }
            } else if (this.type == 2) {
                pricePanel.setVisibility(View.VISIBLE);
                priceText.setText(new StringBuilder().append(this.item.getCredit()).append("积分").toString());
                if (this.item.getUnitCredit() > 1) {
                    nameText.setText(new StringBuilder().append(this.item.getName()).append(" × ").append(this.item.getUnitCredit()).toString());
                }
            } else if (this.type == 0) {
                pricePanel.setVisibility(View.VISIBLE);
                // price mode: 1 coin, 2 and 3 credit, 4 credit plus coin
                switch (this.item.getPriceMode()) {
                    case MatrixItem.PRICEMODE_STARCOIN:
                        priceText.setText(new StringBuilder().append(this.item.getStarCoin()).append("星币").toString());
                        if (this.item.getUnitCoin() > 1) {
                            nameText.setText(new StringBuilder().append(this.item.getName()).append(" × ").append(this.item.getUnitCoin()).toString());
                        }
                        break;
                    case MatrixItem.PRICEMODE_CREDIT:
                    case MatrixItem.PRICEMODE_STARCOIN_OR_CREDIT:
                        priceText.setText(new StringBuilder().append(this.item.getCredit()).append("积分").toString());
                        if (this.item.getUnitCredit() > 1) {
                            nameText.setText(new StringBuilder().append(this.item.getName()).append(" × ").append(this.item.getUnitCredit()).toString());
                        }
                        break;
                    // The combined mode shows the credit part first, then the coin part, and uses
                    // the coin unit for the multiplier.
                    case MatrixItem.PRICEMODE_STARCOIN_AND_CREDIT:
                        priceText.setText(new StringBuilder().append(this.item.getCredit()).append("积分 + ").append(this.item.getStarCoin()).append("星币").toString());
                        if (this.item.getUnitCoin() > 1) {
                            nameText.setText(new StringBuilder().append(this.item.getName()).append(" × ").append(this.item.getUnitCoin()).toString());
                        }
                        break;
                    // An unknown mode keeps the panel visible but with empty price text.
                    default:
                        priceText.setText("");
                        break;
                }
            } else {
                pricePanel.setVisibility(View.GONE);
            }


            // Negative counts hide both badges; 0 to 99 use countText; 100 and above use
            // maxCountText with the full number, e.g. 150 shows "150".
            if (this.count < 0) {
                countText.setVisibility(GONE);
                maxCountText.setVisibility(View.GONE);
            } else if (this.count < 100) {
                countText.setText(new StringBuilder().append(this.count).toString());
                countText.setVisibility(View.VISIBLE);
                maxCountText.setVisibility(View.GONE);
            } else {
                maxCountText.setText(new StringBuilder().append(this.count).toString());
                countText.setVisibility(View.GONE);
                maxCountText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnMatrixItemClickListener(OnMatrixItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnMatrixItemClickListener {
        void onItemClick(View view, MatrixItem item, int count, int type);
    }


}
