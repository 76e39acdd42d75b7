/*
 * Robolectric tests for three toolkit widgets, each checked through the ids that ResourceIds
 * holds. The first shows and hides the loading dialog fragment through a FragmentManager. The
 * second builds the page pointer from an AttributeSet and checks its dots. The third draws the
 * horizontal progress bar into a bitmap and reads pixels. Fragment transactions are posted, so the
 * loading test runs the main looper before each check, while the drawing test works synchronously.
 */
package com.jaldezo.toolkit.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldezo.toolkit.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The toolkit's views and panels work through the resource ids that ResourceIds pins. */
@RunWith(RobolectricTestRunner.class)
public class ToolkitResourcesTest {

    @Test
    public void showLoadingShowsThePanelWithItsDefaultText() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FragmentManager fm = activity.getSupportFragmentManager();
        LoadingFragment.showLoading(fm);
        // Fragment transactions commit on the main looper, so it is run before the fragment can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        // This lookup depends on showLoading adding the fragment under exactly this tag. Any other
        // tag yields null here.
        Dialog dialog = ((LoadingFragment) fm.findFragmentByTag("ui.customview.LoadingFragment")).getDialog();
        assertTrue(dialog.isShowing());
        TextView text = (TextView) dialog.findViewById(ResourceIds.Id.text_loading_text);
        assertEquals(activity.getString(ResourceIds.Strings.loading_default_text), text.getText().toString());

        LoadingFragment.hideLoading(fm);
        // Hiding is also a posted transaction, so the looper runs again before the fragment's
        // absence is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, fm.findFragmentByTag("ui.customview.LoadingFragment"));
    }

    @Test
    public void viewPagerPointerTakesItsCountAndMarginsFromAttributes() {
        // Pixel units make the margins come through as plain numbers: 7 for horizontal and 2 for
        // vertical.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(ResourceIds.Attr.pointerCount, "3")
                .addAttribute(ResourceIds.Attr.pointerHorizontalMargin, "7px")
                .addAttribute(ResourceIds.Attr.pointerVerticalMargin, "2px")
                .build();
        ViewPagerPointer pointer = new ViewPagerPointer(RuntimeEnvironment.getApplication(), attrs);

        assertEquals(3, pointer.getChildCount());
        // Child 0 starts selected, as the drawable check below shows, and child 1 carries the
        // margins.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pointer.getChildAt(1).getLayoutParams();
        assertEquals(7, lp.leftMargin);
        assertEquals(2, lp.topMargin);
        assertEquals(ResourceIds.Drawable2.page_indicator_selected, shadowOf(((ImageView) pointer.getChildAt(0)).getBackground()).getCreatedFromResId());

        // Moving to index 2 must deselect dot 0 and select dot 2, so exactly one dot tracks the
        // current page.
        pointer.setCurrentPointer(2);
        assertEquals(ResourceIds.Drawable2.page_indicator_normal, shadowOf(((ImageView) pointer.getChildAt(0)).getBackground()).getCreatedFromResId());
        assertEquals(ResourceIds.Drawable2.page_indicator_selected, shadowOf(((ImageView) pointer.getChildAt(2)).getBackground()).getCreatedFromResId());
    }

    /** The progress bar draws its part in its colours and leaves the canvas as it found it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void horizontalProgressBarDrawsItsProgress() {
        // The class's NATIVE graphics mode makes draw produce real pixels, which the getPixel
        // checks need.
        HorizontalProgressBar bar = new HorizontalProgressBar(RuntimeEnvironment.getApplication());
        bar.setProgress(0.5f);
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        // At 100x10 and progress 0.5, the filled part covers the left half. Pixel 25 falls in the
        // progress colour and pixel 75 in the track colour.
        bar.layout(0, 0, 100, 10);
        Bitmap bitmap = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bar.draw(canvas);

        // A save count of 1 means every save that draw made was matched by a restore.
        assertEquals(1, canvas.getSaveCount());
        assertEquals(0xFFF46980, bitmap.getPixel(25, 5));
        assertEquals(0xFFE9E8E6, bitmap.getPixel(75, 5));
    }
}
