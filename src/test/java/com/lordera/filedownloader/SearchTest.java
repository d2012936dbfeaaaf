/*
 * Runs real searches through MainActivity's toolbar SearchView against SearchService, which serves
 * a temporary folder of six files. Each test waits for the background fetch by polling the main
 * looper, then reads the RecyclerView's child rows, shown views and intents to check results, ads,
 * empty and failed answers, cancelling and recreation.
 */
package com.lordera.filedownloader;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;
import searchservice.SearchService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.lordera.filedownloader.MainActivityTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Searches through MainActivity against the search-service stand-in on the port that the app's search address names
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer service;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServiceAndApp() throws Exception {
        // Names built so that "holiday" and "photo" together match four files, while "holiday
        // video.mp4" and "notes.txt" each fail one keyword.
        for (String name : new String[]{"Holiday Photo 1.jpg", "holiday photo 2.jpg", "holiday photo 3.jpg",
            "holiday-photo-4.png", "holiday video.mp4", "notes.txt"}) {
            folder.newFile(name);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The service must listen on the port written in the app's search_url, so it is read from
        // the started app.
        int port = Uri.parse(controller.get().getString(R.string.search_url)).getPort();
        service = SearchService.start(port, folder.getRoot());
    }

    @After
    public void stopService() {
        // A delay of 0 stops the server without waiting for open exchanges.
        service.stop(0);
    }

    private MaterialDialog search(String keywords) {
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing true also submits, which starts the search and shows the loading dialog.
        searchView.setQuery(keywords, true);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void awaitAnswer(MaterialDialog loading) throws InterruptedException {
        // The fetch runs on a real thread and posts to the paused main looper, so the looper is
        // idled every 10 ms for up to 500 rounds, about 5 s, until the loading dialog closes.
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Runs whatever the answer posted after the dialog closed.
        idleFor(100);
    }

    private List<String> rows() {
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.result_title);
            // Ad rows have no result_title, so they are listed as "ad".
            rows.add(title != null ? title.getText().toString() : "ad");
        }
        return rows;
    }

    private boolean visible(int id) {
        return controller.get().findViewById(id).isShown();
    }

    private String keywords() {
        return ((TextView) controller.get().findViewById(R.id.list_keywords)).getText().toString();
    }

    @Test
    public void searchShowsOneRowPerMatchingFileWithAdsAmongThem() throws Exception {
        MaterialDialog loading = search("holiday PHOTO");
        assertTrue(loading.isShowing());
        assertEquals(controller.get().getString(R.string.loading_dialog_title), loading.getTitleView().getText().toString());
        awaitAnswer(loading);

        assertFalse(loading.isShowing());
        List<String> expected = new ArrayList<>(Arrays.asList(
            "Holiday Photo 1.jpg", "holiday photo 2.jpg", "holiday photo 3.jpg", "ad", "holiday-photo-4.png"));
        assertEquals(expected, rows());
        assertTrue(visible(R.id.recycler_view));
        assertTrue(visible(R.id.toolbar_info_layout));
        assertFalse(visible(R.id.search_instruction_layout));
        assertEquals("holiday PHOTO", keywords());

        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // getItems drops the ad, leaving the four results.
        assertEquals(4, ((ResultAdapter) list.getAdapter()).getItems().size());
        // A gap between the first two rows shows a divider is drawn.
        assertTrue("a divider between rows", list.getChildAt(1).getTop() > list.getChildAt(0).getBottom());
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(((TextView) list.getChildAt(0).findViewById(R.id.result_url)).getText().toString(), intent.getDataString());
        // SearchService encodes spaces in file names as %20 rather than '+'.
        assertTrue(intent.getDataString().endsWith("/files/Holiday%20Photo%201.jpg"));

        // After recreation, the four results and the keywords come back without the ad row, so
        // "ad" is removed from the expected rows.
        controller.recreate();
        idleFor(100);
        expected.remove("ad");
        assertEquals(expected, rows());
        assertEquals("holiday PHOTO", keywords());
    }

    @Test
    public void searchWithoutMatchShowsNoResultsAndAFailedOneTheErrorDialog() throws Exception {
        // No file name holds both "holiday" and "notes", so the answer is an empty array.
        awaitAnswer(search("holiday notes"));
        assertTrue(visible(R.id.no_results_text));
        assertFalse(visible(R.id.recycler_view));

        // With the service stopped, the connection fails, fetch returns null and the error dialog
        // is shown.
        service.stop(0);
        awaitAnswer(search("holiday"));
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(controller.get().getString(R.string.error_dialog_title), error.getTitleView().getText().toString());
    }

    @Test
    public void cancelledSearchClosesTheDialogAndNoResultsArrive() throws Exception {
        MaterialDialog loading = search("holiday");
        // The negative button closes the loading dialog right away.
        loading.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(loading.isShowing());

        // Gives the background fetch time to finish and post its answer, which must not fill the
        // list.
        Thread.sleep(1000);
        idleFor(100);
        assertTrue(visible(R.id.search_instruction_layout));
        assertTrue(rows().isEmpty());
    }
}
