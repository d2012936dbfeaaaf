/*
 * Search screen. Submitting a query in the toolbar SearchView starts a SearchFetcher, with this
 * activity as its callback, and shows a loading dialog that cannot be dismissed by touch.
 * onResults dismisses the dialog and fills ResultAdapter through updateResults. The loadingDialog
 * field is shared by submit, results, cancel and onDestroy, and dismissLoadingDialog clears it.
 * Keywords and results are saved to the Bundle and restored in onCreate. A drawer menu and a
 * delayed rating dialog complete the screen.
 */
package com.lordera.filedownloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lordera.filedownloader.util.EmulatorDetector;
import com.lordera.filedownloader.util.RatingPrompt;
import com.lordera.filedownloader.util.SearchRequests;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener, SearchFetcher.Callback, ResultAdapter.ItemListener {

    // Views
    private TextView listDescText;
    private TextView keywordsText;
    private TextView noResultsText;
    private SearchView searchView;
    private LinearLayout toolbarInfoLayout;
    private LinearLayout searchInstructionLayout;
    private RecyclerView recyclerView;
    private ResultAdapter resultsAdapter;
    private AdManager adManager;
    // Loading Progress
    private MaterialDialog loadingDialog;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmulatorDetector.check(this, 3000, null);

        setContentView(R.layout.activity_main);
        adManager = new AdManager(this);
        // View
        bindViews();
        // This must run after bindViews, because setupToolbar uses navigationView and
        // drawerLayout.
        setupToolbar(findViewById(R.id.toolbar));

        // Adapter
        resultsAdapter = new ResultAdapter(this);

        // restore the list
        if (savedInstanceState != null
                && savedInstanceState.containsKey("bundle_state_results")
                && savedInstanceState.containsKey("bundle_state_keywords")) {

            ArrayList<SearchResult> items = savedInstanceState.getParcelableArrayList("bundle_state_results");
            // A null list takes the error path: updateResults shows the error dialog and returns
            // false, so setItems is skipped. A non-null empty list shows the no-results text
            // instead.
            boolean thrownError = (items == null);
            boolean hasResults = (items != null && !items.isEmpty());

            if (updateResults(savedInstanceState.getString("bundle_state_keywords"), thrownError, !hasResults)) {
                resultsAdapter.setItems(items);
            }
        } else {
            // On a fresh start only the search instructions are visible.
            setViewVisible(toolbarInfoLayout, false);
            setViewVisible(recyclerView, false);
            setViewVisible(noResultsText, false);
            setViewVisible(searchInstructionLayout, true);
        }

        // This has to be a LinearLayoutManager, because DividerItemDecoration throws for any other
        // layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, null));
        recyclerView.setAdapter(resultsAdapter);

        // 显示评分对话框
        if (RatingPrompt.shouldShowRating(this)) {
            // 延迟 1 秒后再显示对话框
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    showRatingDialog();
                }
            };
            // Posting on mHandler lets onDestroy remove the pending runnable before it can show
            // the dialog.
            mHandler.postDelayed(runnable, 1000);
        }
    }

    private void bindViews() {
        listDescText = findViewById(R.id.list_desc);
        keywordsText = findViewById(R.id.list_keywords);
        noResultsText = findViewById(R.id.no_results_text);
        searchInstructionLayout = findViewById(R.id.search_instruction_layout);
        toolbarInfoLayout = findViewById(R.id.toolbar_info_layout);
        recyclerView = findViewById(R.id.recycler_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.drawer_nav_view);
    }

    private void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        navigationView.setNavigationItemSelectedListener(this);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(mDrawerToggle);
        // syncState runs after the listener is added, so the toolbar icon matches the drawer's
        // current state.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView is set only once the menu is inflated. onQueryTextSubmit uses it, and it
        // cannot fire earlier because the listener is attached here.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    // 点击左侧 Drawer 菜单中的事件
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_recommended_app: {
                adManager.canShowAd(this);
                break;
            }
            case R.id.action_rating: {
                openMarketPage();
                break;
            }
        }
        // The drawer closes after any item, including ids neither case handles.
        drawerLayout.closeDrawer(navigationView);
        return true;
    }

    // 点击 toolbar 上控件的响应事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item's click is reported as handled; every other item goes to super.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openMarketPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
        startActivitySafely(intent);
    }

    // 提交搜索内容时响应
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        SearchFetcher fetcher = new SearchFetcher(this);
        // The fetcher reports back through onResults, which dismisses whatever dialog is then
        // stored in loadingDialog.
        fetcher.search(this, query);

        // Each submit stores a new dialog in the field. With cancelable(false), only its Cancel
        // button or a result closes it.
        loadingDialog = createLoadingDialog();
        adManager.canShowAd(this);
        loadingDialog.show();
        return true;
    }

    private MaterialDialog createLoadingDialog() {
        return new MaterialDialog.Builder(this).
            title(R.string.loading_dialog_title).
            content(R.string.loading_dialog_text).
            cancelable(false).
            progress(true, 0).
            progressIndeterminateStyle(true).
            negativeText(R.string.loading_dialog_cancel).
            onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Cancel both closes the dialog and cancels every pending SearchRequests call.
                    dismissLoadingDialog(true);
                }
            }).
            build();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's default handling.
        return false;
    }

    private void dismissLoadingDialog(boolean cancelSearch) {
        if (loadingDialog != null) {
            try {
                // Any exception from dismiss is printed and ignored. The finally block clears the
                // field either way, so later calls skip the dismiss.
                loadingDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                loadingDialog = null;
            }
        }
        if (cancelSearch) {
            SearchRequests.cancelAll();
        }
    }

    @Override
    public void onResultClicked(SearchResult item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(item.url));
        startActivitySafely(intent);
    }

    @Override
    public void onAdClicked(Object object) {
    }

    private void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception ex) {
            // Any exception, not only a missing activity, ends up as the same short Snackbar.
            Snackbar.make(recyclerView, R.string.activity_start_error, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResults(String keywords, ArrayList<SearchResult> results) {
        // null means the search failed, while an empty list means it found nothing.
        boolean thrownError = (results == null);
        boolean hasResults = (results != null && !results.isEmpty());
        if (updateResults(keywords, thrownError, !hasResults)) {
            List<Object> ads = new ArrayList<>();
            // When ad is present, the same object is added twice; otherwise the ads list stays
            // empty.
            if (adManager.ad != null) {
                ads.add(adManager.ad);
                ads.add(adManager.ad);
            }
            resultsAdapter.setSearchResults(results, ads);
        }
    }

    /**
     * Returns true only when there was no error, and callers fill the adapter only then. isEmpty
     * chooses between the list and the no-results text, and picks the description string. Both
     * branches dismiss the loading dialog but keep requests running.
     */
    private boolean updateResults(String keywords, boolean thrownError, boolean isEmpty) {
        if (thrownError) {
            createMessageDialog(R.string.error_dialog_title, R.string.error_dialog_text, R.string.error_dialog_ok).show();
            dismissLoadingDialog(false);
            return false;
        } else {
            setViewVisible(toolbarInfoLayout, true);
            setViewVisible(recyclerView, !isEmpty);
            setViewVisible(searchInstructionLayout, false);
            setViewVisible(noResultsText, isEmpty);
            listDescText.setText(isEmpty ? R.string.list_empty_desc :
                R.string.list_results_desc);
            keywordsText.setText(keywords);
            dismissLoadingDialog(false);
            return true;
        }
    }

    private void setViewVisible(View view, boolean visible) {
        int targetVisibility = visible ? View.VISIBLE : View.GONE;
        // setVisibility is called only when the value actually changes.
        if (view.getVisibility() != targetVisibility) {
            view.setVisibility(targetVisibility);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests, drops the pending rating runnable, then calls release.
        dismissLoadingDialog(true);
        mHandler.removeCallbacksAndMessages(null);
        adManager.release();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Empty keywords mean no search has finished yet, so nothing is saved.
        String keywords = keywordsText.getText() == null ? "" : keywordsText.getText().toString();
        if (!keywords.isEmpty() && !resultsAdapter.getItems().isEmpty()) {
            outState.putParcelableArrayList("bundle_state_results", resultsAdapter.getItems());
            outState.putString("bundle_state_keywords", keywords);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void showRatingDialog() {
        createMessageDialog(R.string.rating_dialog_title, R.string.rating_dialog_text, R.string.rating_dialog_pos).
            negativeText(R.string.rating_dialog_neg).
            onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // The positive button resets the rating state and opens the market page; the
                    // negative button only closes the dialog.
                    RatingPrompt.resetRating(MainActivity.this);
                    openMarketPage();
                }
            }).
            show();
    }

    private MaterialDialog.Builder createMessageDialog(int title, int content, int positive) {
        return new MaterialDialog.Builder(this)
            .title(title)
            .content(content)
            .positiveText(positive);
    }

    // 按返回键时先关闭已打开的 Drawer
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerVisible(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            super.onBackPressed();
        }
    }
}
