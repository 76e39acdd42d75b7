/*
 * Buys mall items through MallActivity against the test server. findItem searches the view tree
 * for the item whose name label matches, and buy opens its detail dialog, enters a count and
 * sends. The first test starts from the gift bag's balance of 20, buys two and then fails to buy
 * one more; the second checks that an empty count is refused without crashing.
 */
package com.norrirex.shaishai.ui.misc;

import static com.norrirex.shaishai.TestAccounts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.TestAccounts;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying in the mall takes the price from the balance, and is refused without enough of it. */
@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    /**
     * Depth-first search that returns the first match and does not look inside a MatrixItemView
     * whose name differs.
     */
    private static MatrixItemView findItem(View view, String name) {
        if (view instanceof MatrixItemView) {
            TextView label = (TextView) view.findViewById(R.id.text_matrix_item_name);
            // a name shows alone: the unit count one price buys is 1
            return label.getText().toString().equals(name) ? (MatrixItemView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MatrixItemView found = findItem(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void buy(final MallActivity activity, final String name, String count) throws Exception {
        await(() -> findItem(activity.getWindow().getDecorView(), name) != null);
        // Tapping the item image opens its detail dialog.
        findItem(activity.getWindow().getDecorView(), name).findViewById(R.id.image_matrix_item).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog detail = ShadowDialog.getLatestDialog();
        ((EditText) detail.findViewById(R.id.edit_mall_item_detail_buy_count)).setText(count);
        detail.findViewById(R.id.btn_mall_item_detail_send).performClick();
    }

    @Test
    public void buyWithAndWithoutEnoughBalance() throws Exception {
        TestAccounts.logIn("买家");
        // The gift bag brings a balance of 20, which the wait below checks.
        TestAccounts.takeGiftBag(server, 13800000002L);
        final MallActivity activity = Robolectric.buildActivity(MallActivity.class).setup().get();
        final TextView starcoin = (TextView) activity.findViewById(R.id.text_mall_user_starcoin);
        await(() -> "20".equals(starcoin.getText().toString()));

        // Two units take the balance from 20 to 0, so one unit costs 10.
        buy(activity, "深吻", "2");
        final String bought = activity.getString(R.string.buy_item_success, 2, "个", "深吻");
        await(() -> bought.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", starcoin.getText().toString());

        // With a balance of 0 a single unit is refused by name and the balance stays 0.
        buy(activity, "深吻", "1");
        final String lacking = activity.getString(R.string.buy_item_failed_lack_starcoin, "深吻");
        await(() -> lacking.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", starcoin.getText().toString());
    }

    @Test
    public void clearedCountIsRefusedWithoutCrash() throws Exception {
        // The user clears the count, taps buy, "+" and "−": a toast names the limit, the field stays empty.
        TestAccounts.logIn("买家");
        MallActivity activity = Robolectric.buildActivity(MallActivity.class).setup().get();
        buy(activity, "深吻", "");
        // An empty count is refused with the message naming 99 as the limit.
        assertEquals(activity.getString(R.string.buy_item_failed_overhead, 99), ShadowToast.getTextOfLatestToast());
        Dialog detail = ShadowDialog.getLatestDialog();
        // Neither "+" nor "−" may crash on the empty field or fill it in, and the dialog stays
        // open.
        detail.findViewById(R.id.imagebtn_mall_item_detail_increase_buy_count).performClick();
        detail.findViewById(R.id.imagebtn_mall_item_detail_decrease_buy_count).performClick();
        assertEquals("", ((EditText) detail.findViewById(R.id.edit_mall_item_detail_buy_count)).getText().toString());
        assertTrue(detail.isShowing());
    }
}
