package com.norrirex.shaishai.ui.misc;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.util.TextFormatter;
import com.norrirex.shaishai.util.ToastUtils;

class BuyClickListener implements View.OnClickListener {

    final MallItemDetailFragment fragment;
    
    BuyClickListener(MallItemDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        if(fragment.listener != null) {
            String text = fragment.countEdit.getText().toString();
            int value = TextFormatter.parseIntSafe(text);
            // A count outside 1 to 99 shows a toast naming 99 and keeps the dialog open.
            // Non-numeric text counts as out of range.
            if(value <=0 || value > 99) {
                ToastUtils.showFormattedToast(fragment.getActivity(), R.string.buy_item_failed_overhead, 99);
                return;
            }
            
            fragment.listener.onBuyClick(view, fragment.item, fragment.priceType, value);
        }
        // Reached after a valid buy or when there is no listener.
        fragment.dismiss();
    }

}
