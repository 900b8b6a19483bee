/*
 * Runs a search from the home screen against the stub server. The test chooses city 1, opens home,
 * and starts SearchActivity from the intent of the search button. A tapped hot word finds one
 * result, a typed keyword finds a first page of ten, and dragging up past the end loads two more.
 * The server logs each search, and a new search screen built from the same intent lists both
 * keywords in its history.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshRecyclerView;
import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.utils.TravelActions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search from the home search button: the city's hot words, results page by page, and the keyword history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void hotWordsAndTypedKeywordsFindTheCityActivitiesPageByPageAndStayInTheHistory() throws Exception {
        // City 1 is saved before home opens, so the hot words and results belong to that city.
        TravelActions.saveCityChoice("1");
        MainActivity main = TestServer.openHome();
        // The pager turns visible once home has loaded, and only then is the search button
        // pressed.
        TestServer.waitFor(() -> main.findViewById(R.id.vp_main).getVisibility() == android.view.View.VISIBLE);
        main.findViewById(R.id.btn_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        RecyclerView suggestions = (RecyclerView) search.findViewById(R.id.recyclerView);
        // Laying out the list binds its rows, so findText can reach the hot word.
        TestServer.lay(suggestions);
        assertNotNull(TestServer.findText(suggestions, "烤鸭"));

        PullToRefreshRecyclerView results = (PullToRefreshRecyclerView) search.findViewById(R.id.ptrf_search_result);
        RecyclerView list = results.getRefreshableView();
        TestServer.findText(suggestions, "胡同").performClick();
        // Tapping 胡同 runs a search for it, which returns one result.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        TestServer.lay(results);
        assertNotNull(TestServer.findText(list, "胡同骑行"));

        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText("手作");
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling to the tenth row and then dragging up from y 1500 to 300 pulls past the end.
        // That asks for the next page, and a count of 12 means it added two rows.
        list.scrollToPosition(9);
        TestServer.lay(results);
        Views.drag(results, 1500, 1200, 300);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Reading the server's searchlog table shows the typed keyword was recorded on the server,
        // not only in the app.
        assertEquals("手作", StubServer.rows("searchlog").get(2).get("keyword"));

        // the next search screen lists both keywords in its history
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        // A fresh screen reads the saved history when it starts, so laying out its list shows both
        // keywords.
        RecyclerView history = (RecyclerView) again.findViewById(R.id.recyclerView);
        TestServer.lay(history);
        assertNotNull(TestServer.findText(history, "手作"));
        assertNotNull(TestServer.findText(history, "胡同"));
    }
}
