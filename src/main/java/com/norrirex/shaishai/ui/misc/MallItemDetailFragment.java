/*
 * Dialog showing one item's image, name, price and description, with controls for a purchase count
 * and for buying. newInstance stores the item and price type as arguments, and onCreate reads them
 * back. onCreateDialog inflates the views, then onActivityCreated gets the host's image worker and
 * binds the data, so bindItem runs after the views exist. Button clicks go to listener classes
 * that receive this fragment, and the caller supplies a DetailActionListener through setListener.
 */
package com.norrirex.shaishai.ui.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class MallItemDetailFragment extends DialogFragment {

    /**
     * Package-private, so listener classes in this package that receive the fragment can read
     * them.
     */
    MatrixItem item;
    int priceType; // 要显示的价格类型

    private Button cancelButton, sendButton;
    private ImageButton decreaseButton, increaseButton, maxButton;
    private ImageView itemImage;
    private TextView priceText, nameText, descText;
    EditText countEdit;

    private int imageSize;

    // 显示图片的装载器
    private ImageWorker imageLoader;

    /**
     * Held only in this field and not in the arguments bundle.
     */
    DetailActionListener listener;

    /**
     * 创建礼物详细信息对话框
     *
     * @param item 要显示信息的礼物
     * @param priceType 要显示价格的类型
     * @return 对话框
     */
    public static MallItemDetailFragment newInstance(MatrixItem item, int priceType) {
        MallItemDetailFragment frag = new MallItemDetailFragment();

        Bundle args = new Bundle();
        // With a null item no arguments are set, so onCreate leaves item null and priceType 0.
        if (item != null) {
            args.putParcelable("extra_matrixitem", item);
            args.putInt("extra_pricetype", priceType);
            frag.setArguments(args);
        }

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            item = args.getParcelable("extra_matrixitem");
            // Missing price type defaults to 0, meaning the item's own price mode decides.
            priceType = args.getInt("extra_pricetype", 0);
        }
        Resources res = getResources();
        // Pixel size used when loading the item image.
        imageSize = res.getDimensionPixelSize(R.dimen.mall_item_detail_size);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // The host activity must implement ImageWorkerWrapper; the rethrown exception names the
        // activity that does not.
        if (imageLoader == null) {
            try {
                imageLoader = ((ImageWorkerWrapper) activity).getImageWorker();
            } catch (ClassCastException e) {
                throw new ClassCastException(activity
                        + " must implement interface of ImageWorkerWrapper");
            }
        }

        // Runs after onCreateDialog, which DialogFragment calls while building its view, so every
        // field bindItem uses is set.
        bindItem();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A new content view is built each time the dialog is created, so the view fields always
        // refer to the current dialog.
        builder.setView(createContentView());
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setListener(DetailActionListener listener) {
        this.listener = listener;
    }

    private View createContentView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with no parent because AlertDialog receives the view through setView.
        View v = inflater.inflate(R.layout.mall_item_detail, null, false);

        itemImage = (ImageView) v.findViewById(R.id.image_mall_item_detail_matrixitem);
        priceText = (TextView) v.findViewById(R.id.text_mall_item_detail_price);
        nameText = (TextView) v.findViewById(R.id.text_mall_item_detail_name);
        descText = (TextView) v.findViewById(R.id.text_mall_item_detail_desc);

        countEdit = (EditText) v.findViewById(R.id.edit_mall_item_detail_buy_count);
        decreaseButton = (ImageButton) v
                .findViewById(R.id.imagebtn_mall_item_detail_decrease_buy_count);
        increaseButton = (ImageButton) v
                .findViewById(R.id.imagebtn_mall_item_detail_increase_buy_count);
        maxButton = (ImageButton) v.findViewById(R.id.imagebtn_mall_item_detail_max_buy_count);

        cancelButton = (Button) v.findViewById(R.id.btn_mall_item_detail_cancel);
        sendButton = (Button) v.findViewById(R.id.btn_mall_item_detail_send);

        // Places the cursor after the first character, which requires the layout's count field to
        // start with at least one character.
        countEdit.setSelection(1);

        return v;
    }

    /**
     * 将数据绑定到显示的控件上。
     */
    private void bindItem() {
        ImageHelper.loadGift(imageLoader, itemImage, item, imageSize);
        nameText.setText(item.getName());
        // Type 1 shows the star coin price and type 2 the credit price, each adding the matching
        // unit count to the name when above 1. Example: priceType 2, credit 30 and unitCredit 5
        // give "30积分" and "name × 5". Types other than 0, 1 and 2 leave the price as laid out.
        if (priceType == 1) {
            int coin = item.getStarCoin();
            priceText.setText(coin + "星币");

            int unitCount = item.getUnitCoin();
            if (unitCount > 1) {
                nameText.setText(item.getName() + " × " + unitCount);
            }
        } else if (priceType == 2) {
            int credit = item.getCredit();
            priceText.setText(credit + "积分");

            int unitCount = item.getUnitCredit();
            if (unitCount > 1) {
                nameText.setText(item.getName() + " × " + unitCount);
            }
        } else if (priceType == 0) {
            // 由物品自身判定价格信息
            switch (item.getPriceMode()) {
                case MatrixItem.PRICEMODE_STARCOIN: {
                    int coin = item.getStarCoin();
                    priceText.setText(coin + "星币");

                    int unitCount = item.getUnitCoin();
                    if (unitCount > 1) {
                        nameText.setText(item.getName() + " × " + unitCount);
                    }
                    break;
                }
                case MatrixItem.PRICEMODE_CREDIT:
                // In mode 0 an item that can be paid either way shows its credit price, matching
                // the credit sale type the buy listener picks for it.
                case MatrixItem.PRICEMODE_STARCOIN_OR_CREDIT: {
                    int credit = item.getCredit();
                    priceText.setText(credit + "积分");

                    int unitCount = item.getUnitCredit();
                    if (unitCount > 1) {
                        nameText.setText(item.getName() + " × " + unitCount);
                    }
                    break;
                }
                // Both prices are shown, while the unit count comes from the star coin side.
                case MatrixItem.PRICEMODE_STARCOIN_AND_CREDIT: {
                    int credit = item.getCredit();
                    int coin = item.getStarCoin();
                    priceText.setText(credit + "积分 + " + coin + "星币");

                    int unitCount = item.getUnitCoin();
                    if (unitCount > 1) {
                        nameText.setText(item.getName() + " × " + unitCount);
                    }
                    break;
                }
                // 其余状态不显示价格信息
                default:
                    // Modes without a price clear the price text.
                    priceText.setText("");
            }
        }

        descText.setText(item.getDescription());

        bindButtons();
    }

    /**
     * 设置按钮
     */
    private void bindButtons() {
        // Each button listener gets this fragment to read the item, count field and listener from.
        decreaseButton.setOnClickListener(new ItemDecreaseClickListener(this));
        increaseButton.setOnClickListener(new ItemIncreaseClickListener(this));
        maxButton.setOnClickListener(new ItemMaxClickListener(this));
        cancelButton.setOnClickListener(new AddToCartClickListener(this));
        sendButton.setOnClickListener(new BuyClickListener(this));
    }

    /**
     * 该接口用于监听详情对话框中的操作事件
     */
    public interface DetailActionListener {
        /**
         * 购买当前礼物
         *
         * @param view 发送事件的视图
         * @param item 当前礼物；固定，不会被更改
         * @param priceType 价格类型
         * @param count 购买当前礼物的数量
         */
        void onBuyClick(View view, MatrixItem item, int priceType, int count);

        /**
         * @param view 发送事件的视图
         * @param item 当前礼物；固定，不会被更改
         */
        void onActionClick(View view, MatrixItem item, int count);
    }

}
