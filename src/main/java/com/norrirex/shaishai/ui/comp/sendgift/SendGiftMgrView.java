/*
 * Full-screen gift picker panel made of a tappable mask, a pager of gift pages with eight items
 * per page and a page pointer, a balance label, a send-count control and the recharge and send
 * buttons. The send count comes either from a popup of preset counts or from a free-form edit box
 * that the label mirrors. show() slides the panel up; on the first show, and again after any
 * failed list load, it attaches a SendGiftAnimationListener. Callbacks for the item list, the
 * balance and the two kinds of send update the panel and report outcomes to a GiftSendListener.
 * initGiftViewAdapter must run before any list is set, and the hosting Context must implement
 * ModelIdProvider.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HoldItem;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.gift.MatrixItemsTask;
import com.norrirex.shaishai.model.gift.SendFlowerTask;
import com.norrirex.shaishai.model.gift.SendGiftTask;
import com.norrirex.shaishai.model.gift.WealthTask;
import com.norrirex.shaishai.ui.LayoutParamsUtil;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemRefreshManager;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.ViewPagerPointer;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.ViewAnimations;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;
import java.util.Collections;

public class SendGiftMgrView extends RelativeLayout {

    /**
     * Implemented by the hosting Context; getModelIdToSendGift casts the context to this on first
     * use.
     */
    public interface ModelIdProvider {

        int getModelId();
    }

    /**
     * Receiver of send outcomes from the two send callbacks. On success, the item passed is looked
     * up in the current list by id and can be null. On failure, the raw ApiResult is passed and
     * can itself be null.
     */
    public interface GiftSendListener {

        void onSendStart(MatrixItem matrixItem, int count, int modelId);

        void onSendSuccess(MatrixItem matrixItem, int count, int modelId);

        void onSendFailed(Object result);
    }

    /**
     * Tapping this closes the panel through PanelCloseClickListener.
     */
    private View mask;

    private ViewGroup contentPanel;
    private ViewGroup loadingPanel;

    private TextView starcoinText;

    private ViewGroup sendCountPanel;

    /**
     * Label showing the chosen count. It is kept equal to sendCountEdit by CountTextWatcher, and
     * it swaps visibility with sendCountEditPanel.
     */
    TextView sendCountText;
    private ViewGroup sendCountEditPanel;
    EditText sendCountEdit;
    private ImageButton sendCountButton;

    private ViewPager pager;
    private ViewPagerPointer pointer;

    private Button rechargeButton;
    private Button confirmButton;

    /**
     * Created on first use by either opener and reused afterwards.
     */
    private CountSelectorPopup countSelector;

    private LayoutInflater inflater;
    Context context;

    /**
     * These four tasks are cancelled together in onDetachedFromWindow, so their callbacks do not
     * run against a detached panel.
     */
    MatrixItemsTask matrixItemsTask;
    WealthTask wealthTask;
    SendFlowerTask sendFlowerTask;
    SendGiftTask sendGiftTask;

    GiftSendListener sendListener;

    /**
     * Set by the first show() so the loading listener is attached once. GiftListCallback clears it
     * on every unsuccessful outcome, which makes the next show() attach it again.
     */
    private boolean loadRequested = false;

    private ModelIdProvider modelIdProvider;

    private GiftPagerAdapter pagerAdapter;

    /**
     * Built once in init and held so they can be handed to the tasks. They are null in edit mode.
     */
    GiftListCallback giftListCallback;
    WealthCallback wealthCallback;
    CreditBalanceCallback creditBalanceCallback;
    SendGiftCallback sendGiftCallback;
    /**
     * Cleared by both send callbacks on every outcome, including cancellation.
     */
    boolean sending = false;

    public SendGiftMgrView(Context context) {
        super(context);
        init(context, null);
    }

    public SendGiftMgrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SendGiftMgrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Passing this view as the root with attach set to true makes the call return this view,
        // so the lookups below search the inflated children.
        View contentView = inflater.inflate(R.layout.send_gift, this, true);
        LayoutParamsUtil.setMatchParent(this);

        mask = contentView.findViewById(R.id.mask_send_gift);

        // In the layout preview (edit mode) only the mask is found; every other view, listener and
        // callback stays null there.
        if (!isInEditMode()) {
            contentPanel = (ViewGroup) contentView.findViewById(R.id.panel_send_gift);
            loadingPanel = (ViewGroup) contentView.findViewById(R.id.panel_send_gift_loading);

            starcoinText = (TextView) contentView.findViewById(R.id.text_send_gift_starcoin_count);

            sendCountPanel = (ViewGroup) contentView.findViewById(R.id.panel_send_gift_send_count);
            sendCountText = (TextView) contentView.findViewById(R.id.text_send_gift_send_count);
            sendCountEditPanel = (ViewGroup) contentView.findViewById(R.id.panel_send_gift_send_count_edit);
            sendCountEdit = (EditText) contentView.findViewById(R.id.edit_send_gift_send_count);
            sendCountButton = (ImageButton) contentView.findViewById(R.id.iamgebtn_send_gift_send_count);

            pager = (ViewPager) contentView.findViewById(R.id.pager_send_gift_view);
            pointer = (ViewPagerPointer) contentView.findViewById(R.id.viewpointer_send_gift_view);

            rechargeButton = (Button) contentView.findViewById(R.id.button_send_gift_recharge);
            confirmButton = (Button) contentView.findViewById(R.id.button_send_gift_confirm);

            // Initialize all sorts of listeners
            mask.setOnClickListener(new PanelCloseClickListener(this));

            sendCountText.setOnClickListener(new PanelOpenClickListener());
            sendCountEdit.setOnFocusChangeListener(new CountEditFocusListener());
            sendCountButton.setOnClickListener(new CountSelectorOpenListener());
            sendCountEdit.addTextChangedListener(new CountTextWatcher());

            pager.setOnPageChangeListener(new GiftPageChangeListener());

            rechargeButton.setOnClickListener(new RechargeClickListener(this));
            confirmButton.setOnClickListener(new SendGiftClickListener(this));

            // Initialize all sorts of Callback
            giftListCallback = new GiftListCallback();
            wealthCallback = new WealthCallback();
            creditBalanceCallback = new CreditBalanceCallback();
            sendGiftCallback = new SendGiftCallback();
        }
    }

    /**
     * Cancels all four tasks whenever the panel leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TaskUtil.cancelTask(matrixItemsTask);
        TaskUtil.cancelTask(wealthTask);
        TaskUtil.cancelTask(sendFlowerTask);
        TaskUtil.cancelTask(sendGiftTask);
    }

    /**
     * The first call casts the context and caches it; later calls reuse the cached provider. A
     * context that does not implement ModelIdProvider raises a ClassCastException carrying a
     * clearer message.
     */
    final int getModelIdToSendGift() {
        int modelId;
        try {
            if (modelIdProvider == null) {
                modelIdProvider = (ModelIdProvider) context;
            }
            modelId = modelIdProvider.getModelId();
        } catch (ClassCastException ex) {
            throw new ClassCastException("Context must implement interface of SendGiftMgrViewWrapper");
        }
        return modelId;
    }

    /**
     * Only the first call has any effect; a later call with a different manager is ignored. The
     * adapter starts with no items.
     */
    public void initGiftViewAdapter(FragmentManager manager) {
        if (pagerAdapter == null) {
            pagerAdapter = new GiftPagerAdapter(manager, null);
            pager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Replaces the whole list and resizes the pointer to the page count, e.g. 17 items give 3
     * pointer dots. It throws if initGiftViewAdapter has not run.
     */
    public void setItemList(ArrayList<MatrixItem> items) {
        if (pagerAdapter == null) {
            throw new IllegalArgumentException("Must call this.initGiftViewAdapter() to initialize PagerAdapter first");
        }
        pagerAdapter.setItems(items);
        pointer.setPointerCount(pagerAdapter.getCount());
    }

    /**
     * Array form of the method above, with the same precondition; a null or empty array empties
     * the list.
     */
    public void setItemList(MatrixItem[] items) {
        if (pagerAdapter == null) {
            throw new IllegalArgumentException("Must call this.initGiftViewAdapter() to initialize PagerAdapter first");
        }
        pagerAdapter.setItems(items);
        pointer.setPointerCount(pagerAdapter.getCount());
    }

    /**
     * Returns a fresh copy, so changing it does not affect the adapter. It returns null before the
     * adapter exists.
     */
    public ArrayList<MatrixItem> getItemList() {
        return pagerAdapter == null ? null : pagerAdapter.copyItems();
    }

    public void setOnSendGiftListener(GiftSendListener listener) {
        sendListener = listener;
    }

    /**
     * Does nothing while the panel is already visible.
     */
    public void show() {
        if (!isShowing()) {
            if (!loadRequested) {
                loadRequested = true;
                ViewAnimations.showTranslateUp(this, contentPanel, new SendGiftAnimationListener(this));
            } else {
                ViewAnimations.showTranslateUp(this, contentPanel);
            }
        }
    }

    /**
     * Slides the panel down only while it is visible.
     */
    public void hide() {
        if (isShowing()) {
            ViewAnimations.hideTranslateDown(this, contentPanel);
        }
    }

    /**
     * Only VISIBLE counts as showing; both INVISIBLE and GONE count as hidden.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Finds the current page's fragment through the adapter's tag cache and asks it for its
     * selection. The result is null if that page's fragment cannot be found or nothing is selected
     * on it.
     */
    final MatrixItem getSelectedItem() {
        int index = pager.getCurrentItem();
        Fragment frag = pagerAdapter.getFragmentAt(index);
        MatrixItem matrixItem = null;
        if (frag != null) {
            GiftViewPageFragment giftFrag = (GiftViewPageFragment) frag;
            matrixItem = giftFrag.getSelectedItem();
        }
        return matrixItem;
    }

    // ************************
    //  Inner Class
    // ************************
    private class CountSelectorPopup extends PopupWindow {

        private Context context;

        /**
         * A single listener instance is shared by every tagged row in the popup.
         */
        private CountItemClickListener itemClickListener;

        /**
         * Popup listing preset send counts. Its content is built once here, and show() places it
         * just above the count panel.
         */
        public CountSelectorPopup(Context context) {
            super(context);
            this.context = context;
            itemClickListener = new CountItemClickListener();
            initContent();
        }

        /**
         * Bottom gravity with a y offset of frameBottom - panelTop puts the popup's bottom edge on
         * the panel's top edge. For example, a frame bottom of 1920 and a panel top of 1700 give
         * an offset of 220, so the popup ends at y 1700.
         */
        @SuppressWarnings("deprecation")
        public void show() {
            int[] loc = new int[2];
            sendCountPanel.getLocationOnScreen(loc);

            Rect rect = new Rect();
            sendCountPanel.getWindowVisibleDisplayFrame(rect);

            showAtLocation(sendCountPanel, Gravity.BOTTOM | Gravity.CENTER, 0, rect.bottom - loc[1]);
        }

        /**
         * Only child rows that carry a tag get the click listener, and the tag holds the count
         * they stand for. Being focusable and outside-touchable lets a tap outside dismiss the
         * popup.
         */
        private void initContent() {
            ViewGroup contentView = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.send_gift_count_selector, null, false);

            int itemCount = contentView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View itemView = contentView.getChildAt(i);
                Object tag = itemView.getTag();
                if (tag != null) {
                    itemView.setOnClickListener(itemClickListener);
                }
            }

            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
            setOutsideTouchable(true);
            setFocusable(true);
            setTouchable(true);
        }
        
        private class CountItemClickListener implements OnClickListener {

            /**
             * The popup is dismissed before the tag is read. A positive integer tag such as "10"
             * sets both the label and the edit box. A tag of 0, a negative number or a non-number
             * opens the free-form edit box with the caret placed at the end of the text.
             */
            @Override
            public void onClick(View v) {
                dismiss();
                Object tag = v.getTag();
                if (tag != null) {
                    String tagStr = String.valueOf(tag);
                    int count = 0;
                    try {
                        count = Integer.parseInt(tagStr);
                    } catch (NumberFormatException ex) {
                        // Leave it as 0, ignore it
                    }
                    if (count <= 0) {
                        sendCountText.setVisibility(View.INVISIBLE);
                        sendCountEditPanel.setVisibility(View.VISIBLE);
                        sendCountEdit.requestFocus();
                        sendCountEdit.setSelection(sendCountEdit.getText().toString().length());
                    } else {
                        sendCountText.setText(tagStr);
                        // Setting the edit box also fires CountTextWatcher, so the label and the
                        // edit box stay equal.
                        sendCountEdit.setText(tagStr);
                    }
                }
            }
        }
        
    }

    /**
     * Closes any free-form editing by bringing back the label before opening the popup;
     * PanelOpenClickListener opens it without that swap.
     */
    private class CountSelectorOpenListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            sendCountText.setVisibility(View.VISIBLE);
            sendCountEditPanel.setVisibility(View.INVISIBLE);
            if (countSelector == null) {
                countSelector = new CountSelectorPopup(context);
            }
            countSelector.show();
        }
    }

    /**
     * Losing focus returns to the label, which already holds the typed text through
     * CountTextWatcher.
     */
    private class CountEditFocusListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                sendCountText.setVisibility(View.VISIBLE);
                sendCountEditPanel.setVisibility(View.INVISIBLE);
            }
        }
        
    }

    private class PanelOpenClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (countSelector == null) {
                countSelector = new CountSelectorPopup(context);
            }
            countSelector.show();
        }
        
    }

    /**
     * Copies every change into the label, so clearing the edit box also leaves the label empty.
     */
    private class CountTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            sendCountText.setText(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Interface method, do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Interface method, do nothing
        }
        
    }

    /**
     * On a page change, calls clearSelection() on the fragments either side of the new page and
     * moves the pointer. Nothing happens before an adapter is set.
     */
    private class GiftPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            if (pagerAdapter != null) {
                // Refresh adjacent page
                refreshAdjacentPages(position);

                // Set pointer
                pointer.setCurrentPointer(position);
            }
        }

        /**
         * Positions -1 and one past the last page have no stored tag, so getFragmentAt returns
         * null and they are skipped.
         */
        private void refreshAdjacentPages(int position) {
            GiftViewPageFragment frag = (GiftViewPageFragment) pagerAdapter.getFragmentAt(position - 1);
            if (frag != null) {
                frag.clearSelection();
            }
            frag = (GiftViewPageFragment) pagerAdapter.getFragmentAt(position + 1);
            if (frag != null) {
                frag.clearSelection();
            }
        }
        
    }

    /**
     * Splits the item list into pages of eight. Fragments are found later through the
     * FragmentManager by the tag recorded for each position, because the superclass assigns those
     * tags itself.
     */
    private class GiftPagerAdapter extends FragmentPagerAdapter {

        /**
         * Maps each page position to the fragment tag recorded in instantiateItem; positions never
         * instantiated have no entry.
         */
        private SparseArray<String> fragmentTags = new SparseArray<String>();
        private ArrayList<MatrixItem> items = new ArrayList<MatrixItem>();

        private FragmentManager fragmentManager;

        public GiftPagerAdapter(FragmentManager manager, ArrayList<MatrixItem> items) {
            super(manager);
            fragmentManager = manager;
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
        }

        /**
         * The list is cleared before copying, so null or empty input leaves the adapter with no
         * items.
         */
        public void setItems(ArrayList<MatrixItem> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        public void setItems(MatrixItem[] items) {
            this.items.clear();
            if (!ArrayUtils.isEmptyArray(items)) {
                Collections.addAll(this.items, items);
            }
            notifyDataSetChanged();
        }

        /**
         * Linear scan that returns the first item with the id, or null if no item has it.
         */
        public MatrixItem findItemById(int id) {
            MatrixItem item = null;
            for(MatrixItem tmp : items) {
                if (tmp.getId() == id) {
                    item = tmp;
                    break;
                }
            }
            return item;
        }

        public ArrayList<MatrixItem> copyItems() {
            return new ArrayList<MatrixItem>(items);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either an existing fragment or a new one from getItem; the
            // tag is recorded in both cases.
            Object o = super.instantiateItem(container, position);
            if (o != null && o instanceof Fragment) {
                Fragment frag = (Fragment) o;
                fragmentTags.put(position, frag.getTag());
            }
            return o;
        }

        /**
         * Page p receives the items from index 8p up to, but not including, min(size, 8p + 8). For
         * example, with 19 items, page 2 gets indexes 16 to 18, so 3 items.
         */
        @Override
        public Fragment getItem(int position) {
            ArrayList<MatrixItem> usedItems = new ArrayList<MatrixItem>();
            int type = 8;
            for (int i = (position * type), count = Math.min(items.size(), (position + 1) * type); i < count; i++) {
                usedItems.add(items.get(i));
            }
            return GiftViewPageFragment.newInstance(usedItems);
        }

        public Fragment getFragmentAt(int position) {
            Fragment frag = null;
            String tag = fragmentTags.get(position);
            if (!TextUtils.isEmpty(tag)) {
                frag = fragmentManager.findFragmentByTag(tag);
            }
            return frag;
        }

        @Override
        public int getCount() {
            int pageItemCount = 8;
            // Rounds up the division, e.g. 0 items give 0 pages, 8 give 1, 9 give 2 and 17 give 3.
            return (items.size() + pageItemCount - 1) / pageItemCount;
        }
        
    }

    /**
     * Fills the pager only when the result has errno 0 and non-null data. Every other outcome,
     * cancellation included, clears loadRequested so a later show() retries the load.
     */
    class GiftListCallback implements WeakCallbackTask.ResultCallback<ApiResult<MatrixItemsTask.MatrixItems>> {

        private GiftListCallback() {}

        @Override
        public void onSuccess(ApiResult<MatrixItemsTask.MatrixItems> result) {
            if (result == null) {
                loadRequested = false;
                return;
            }

            if (result.getErrno() == 0) {
                MatrixItemsTask.MatrixItems items = result.getData();
                if (items != null) {
                    loadingPanel.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                    // Reaches setItemList, which throws if initGiftViewAdapter has not run yet.
                    setItemList(items.items);
                } else {
                    loadRequested = false;
                }
            } else {
                loadRequested = false;
            }
        }

        @Override
        public void onCancelled(ApiResult<MatrixItemsTask.MatrixItems> result) {
            loadRequested = false;
        }
    }

    /**
     * Updates the balance only for a non-null result with errno 0, showing "0" when that result
     * has no data. Failures leave the label unchanged.
     */
    class WealthCallback extends WeakCallbackTask.SimpleCallback<ApiResult<Wealth>> {

        private WealthCallback() {}

        @Override
        public void onSuccess(ApiResult<Wealth> t) {
            if (t != null && t.getErrno() == 0) {
                Wealth wealth = t.getData();
                if (wealth != null) {
                    starcoinText.setText(wealth.getStarcoin() + "");
                } else {
                    starcoinText.setText("0");
                }
            }
        }

    }

    /**
     * Handles the result of a paid gift send. A positive credit counts as success: it reports the
     * item found by the returned id and hides the panel. Zero or negative credit reports failure
     * and prompts a recharge, with a dialog when the context is a FragmentActivity and a toast
     * otherwise. A null result, missing data or a non-zero errno report failure only.
     */
    class CreditBalanceCallback implements WeakCallbackTask.ResultCallback<ApiResult<SendGiftTask.SendGiftResult>> {

        /**
         * Outer view reference, reachable by the RechargeHintListener that receives this callback.
         */
        final SendGiftMgrView mgrView = SendGiftMgrView.this;

        private CreditBalanceCallback() {}

        @Override
        public void onSuccess(ApiResult<SendGiftTask.SendGiftResult> t) {
            // Cleared first, so every branch below ends the sending state.
            sending = false;
            if (t == null) {
                if (sendListener != null) {
                    sendListener.onSendFailed(t);
                }
            } else if (t.getErrno() == 0) {
                SendGiftTask.SendGiftResult result = t.getData();
                if (result != null) {
                    // Update view data
                    Wealth wealth = result.wealth;
                    if (wealth != null) {
                        starcoinText.setText(wealth.getStarcoin() + "");
                    } else {
                        starcoinText.setText("0");
                    }

                    if (result.credit > 0) {
                        if (sendListener != null) {
                            // Can be null if the returned item id is not in the current list.
                            MatrixItem item = pagerAdapter.findItemById(result.itemid);
                            sendListener.onSendSuccess(item, result.itemcount, result.modelid);
                        }
                        hide();
                    } else {
                        if (sendListener != null) {
                            sendListener.onSendFailed(t);
                        }

                        boolean isFragmentActivity = (context instanceof FragmentActivity);
                        if (isFragmentActivity) {
                            FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                            CommonHintDialogFragment frag = CommonHintDialogFragment.newInstance(
                                    context.getString(R.string.send_gift_alert_message),
                                    context.getString(R.string.send_gift_alert_cancel_text),
                                    context.getString(R.string.send_gift_alert_confirm_text),
                                    false);
                            frag.setListener(new RechargeHintListener(this));
                            frag.show(manager);
                        } else {
                            ToastUtils.showToastRes(context, R.string.send_gift_alert_message);
                        }
                    }
                } else {
                    // An empty result counts as a failure
                    if (sendListener != null) {
                        sendListener.onSendFailed(t);
                    }
                }
            } else {
                if (sendListener != null) {
                    sendListener.onSendFailed(t);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<SendGiftTask.SendGiftResult> t) {
            sending = false;
            if (sendListener != null) {
                sendListener.onSendFailed(t);
            }
        }

    }

    /**
     * Handles the result of a flower send. With errno 0 and data it updates the refresh timing
     * from holdFlower when that is present, reports success with the list item whose id is 1, and
     * hides the panel. A non-zero errno reports failure, and errno 403 also shows a toast. A null
     * result or null data report failure only.
     */
    class SendGiftCallback implements WeakCallbackTask.ResultCallback<ApiResult<SendFlowerTask.SendFlowerResult>> {

        private SendGiftCallback() {}

        @Override
        public void onSuccess(ApiResult<SendFlowerTask.SendFlowerResult> result) {
            sending = false;
            if (result == null) {
                if (sendListener != null) {
                    sendListener.onSendFailed(result);
                }
                return;
            }
            int errno = result.getErrno();
            if (errno == 0) {
                SendFlowerTask.SendFlowerResult data = result.getData();
                if (data != null) {
                    HoldItem holdItem = data.holdFlower;
                    if (holdItem != null) {
                        MatrixItemRefreshManager manager = MatrixItemRefreshManager.getInstance();
                        manager.updateRefreshTime(holdItem.getItemCount(), holdItem.getAutoTime());
                    }
                } else {
                    // An empty result counts as a failure
                    if (sendListener != null) {
                        sendListener.onSendFailed(result);
                    }
                    return;
                }
                if (sendListener != null) {
                    // Looks up the item with id 1 rather than an id from the result; the item is
                    // null if the list has none with that id.
                    MatrixItem item = pagerAdapter.findItemById(1);
                    sendListener.onSendSuccess(item, data.itemcount, data.modelid);
                }
                hide();
            } else {
                if (sendListener != null) {
                    sendListener.onSendFailed(result);
                }

                // Only this error code adds a user-facing toast; other non-zero codes report
                // failure silently.
                if (errno == 403) {
                    ToastUtils.showToastRes(context, R.string.send_gift_flower_not_enough_errmsg);
                }
            }
        }

        /**
         * Cancellation counts as a failure and passes the possibly null result.
         */
        @Override
        public void onCancelled(ApiResult<SendFlowerTask.SendFlowerResult> t) {
            sending = false;
            if (sendListener != null) {
                sendListener.onSendFailed(t);
            }
        }
    }

}
