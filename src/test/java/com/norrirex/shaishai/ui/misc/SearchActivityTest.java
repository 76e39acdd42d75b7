/*
 * Searches users by name in SearchActivity and opens the one found: of two registered users only
 * the one whose name holds the keyword is listed, and tapping that row starts UserCenterActivity
 * with the user's id.
 */
package com.norrirex.shaishai.ui.misc;

import static com.norrirex.shaishai.TestAccounts.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.TestAccounts;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.ui.user.center.UserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Typing a name lists the users whose names hold it; tapping one opens their page. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    @Test
    public void searchUsersByNameAndOpenOne() throws Exception {
        // Sunny's id is kept to check the intent that tapping the row starts.
        int sunny = ApiTestServer.register("Sunny").user.getId();
        // Moon is registered so the search has a name that must not match.
        ApiTestServer.register("Moon");
        TestAccounts.logIn("Finder");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview_search_user)).getRefreshableView();

        ((EditText) activity.findViewById(R.id.edit_search_user_keyword)).setText("sun");
        // Exactly one row for "sun" shows that matching ignores case, since "Sunny" starts with a
        // capital S.
        await(() -> list.getChildCount() == 1);
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.text_search_user_name);
        assertEquals("Sunny", name.getText().toString());

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), opened.getComponent().getClassName());
        // A default of 0 makes a missing extra fail the check.
        assertEquals(sunny, opened.getIntExtra("extra_user_id", 0));
    }
}
