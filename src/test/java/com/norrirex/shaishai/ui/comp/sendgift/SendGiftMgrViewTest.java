/*
 * Hosts SendGiftMgrView in the Host activity. Host inflates the panel's layout and gives the panel
 * a model id and an image worker through the interfaces it implements. The test registers a model
 * with a signed contract, then a fan, shows the panel and finishes its gift-list and wealth tasks.
 * It then sends flowers and a gift through send(), which taps a gift cell, types a count and
 * confirms. The listener writes each outcome into the shared sent buffer, which is cleared between
 * the two sends.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldezo.toolkit.util.image.ImageLoaderImpl;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The send-gift panel loads gifts and wealth from the server, sends flowers, and asks to recharge without starcoin. */
@RunWith(RobolectricTestRunner.class)
public class SendGiftMgrViewTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    /** A screen that hosts the panel from the layout the user and photo screens inflate. */
    public static class Host extends FragmentActivity implements SendGiftMgrView.ModelIdProvider, ImageWorkerWrapper {
        /**
         * The test sets this after setup, and getModelId returns it, so the panel sends to the
         * registered model.
         */
        int modelId;
        SendGiftMgrView panel;
        ImageWorker worker;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            worker = new ImageLoaderImpl(this);
            panel = (SendGiftMgrView) getLayoutInflater().inflate(R.layout.model_center_sendgift, null);
            setContentView(panel);
            // The gift view adapter takes the activity's fragment manager, so it is set up right
            // after the panel is placed on screen.
            panel.initGiftViewAdapter(getSupportFragmentManager());
        }

        public int getModelId() {
            return modelId;
        }

        public ImageWorker getImageWorker() {
            return worker;
        }
    }

    /**
     * The anonymous listener in the test appends here; it is cleared before the second send so the
     * assertion sees that send alone.
     */
    static final StringBuilder sent = new StringBuilder();

    private static void idle() {
        // One second of main-looper time lets work the panel posted or delayed run before the next
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Searches depth first for the view whose data tag is the MatrixItem with this id. It returns
     * null when no such cell is in the tree, which lets the test assert that gift 14 is present.
     */
    private static View cellOf(View view, int itemId) {
        Object tag = view.getTag(R.id.view_data_tag_id);
        if (tag instanceof MatrixItem && ((MatrixItem) tag).getId() == itemId) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cellOf(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void send(Host host, int itemId, String count) throws Exception {
        SendGiftMgrView panel = host.panel;
        cellOf(panel, itemId).performClick();
        panel.sendCountEdit.setText(count);
        panel.findViewById(R.id.button_send_gift_confirm).performClick();
        // Item id 1 goes through sendFlowerTask and any other id through sendGiftTask. finish is
        // called on the task the confirm started, so the listener has run before the caller reads
        // sent.
        ApiTestServer.finish(itemId == 1 ? panel.sendFlowerTask : panel.sendGiftTask);
    }

    @Test
    public void loadsGiftsAndWealthThenSendsFlowers() throws Exception {
        final int modelId = ApiTestServer.register("model").user.getId();
        // The contract is signed while the model is the registered user, before the fan registers
        // and becomes the sender.
        api.signContract(13800000001L);
        ApiTestServer.register("fan");

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.modelId = modelId;
        SendGiftMgrView panel = host.panel;
        panel.setOnSendGiftListener(new SendGiftMgrView.GiftSendListener() {
            public void onSendStart(MatrixItem item, int count, int id) {
            }

            public void onSendSuccess(MatrixItem item, int count, int id) {
                sent.append(item.getName()).append('x').append(count).append("->").append(id == modelId);
            }

            public void onSendFailed(Object result) {
                sent.append("failed");
            }
        });

        panel.show();
        idle();
        // Both load tasks are finished explicitly so their results are applied before the pager
        // and starcoin count are checked.
        ApiTestServer.finish(panel.matrixItemsTask);
        ApiTestServer.finish(panel.wealthTask);
        idle();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.pager_send_gift_view).getVisibility());
        // The fan's starcoin count reads 0, which is why the gift send below fails.
        assertEquals("0", ((TextView) panel.findViewById(R.id.text_send_gift_starcoin_count)).getText().toString());
        assertNotNull(cellOf(panel, 14));

        send(host, 1, "3");
        // The entry shows the item name, the count 3 typed into the field, and true because the id
        // the listener got equals the model's id.
        assertEquals("鲜花x3->true", sent.toString());

        // A gift needs starcoin: without it the panel offers to recharge.
        sent.setLength(0);
        panel.show();
        idle();
        // Gift 13 needs starcoin, which the fan lacks. The listener records "failed", and the
        // panel leaves a CommonHintDialogFragment offering to recharge.
        send(host, 13, "1");
        idle();
        assertEquals("failed", sent.toString());
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("CommonHintDialogFragment") instanceof CommonHintDialogFragment);
    }
}
