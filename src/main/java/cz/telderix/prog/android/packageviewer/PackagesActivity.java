/*
 * Main screen: it loads installed packages in the background and shows them through
 * PackageListAdapter. From here the user can search, pick a sort order, toggle system apps, switch
 * theme or open a package's details. onCreate sets up the list and starts the first load. The load
 * task calls onPackagesLoaded, which fills and sorts the adapter and starts icon preloading.
 * Search text goes through the adapter's filter, and the system-apps menu item's checked state
 * decides what each reload lists.
 */
package cz.telderix.prog.android.packageviewer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import java.util.List;

public class PackagesActivity extends ThemedActivity
        implements PackageLoadTask.PackageLoadListener, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    private LinearLayout emptyView;
    private ListView packagesList;
    private PackageListAdapter adapter;
    /**
     * This stays null until the options menu is created, and reloads before then treat system apps
     * as hidden.
     */
    MenuItem showSystemMenuItem = null;

    private void applyFilter(String query) {
        // Filtering is asynchronous; this listener runs after publishResults has already refilled
        // and re-sorted the adapter.
        adapter.getFilter().filter(query, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int i) {
                adapter.notifyDataSetInvalidated();
            }
        });
    }

    private void showSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ListView modeList = new ListView(this);
        modeList.setPadding(10, 0, 10, 0);
        builder.setView(modeList);

        // activityContext is set in ThemedActivity.onCreate, so this dialog must open after that.
        String[] labels = PackageSortOrder.getLocalizedLabels(activityContext);
        modeList.setAdapter(new ArrayAdapter<>(this, R.layout.popup_list_item, labels));

        final AlertDialog dialog = builder.create();
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list position works as the enum ordinal because the labels come from
                // values() in the same order.
                PackageSortOrder order = PackageSortOrder.values()[position];
                adapter.setSortOrder(order);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void reloadPackages() {
        // Clears old rows at once, so the empty view shows while the new load runs.
        if (!adapter.isEmpty()) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        emptyView.setVisibility(View.VISIBLE);

        // When the item is checked, fullList in PackageLoader becomes true and every installed
        // package is listed.
        boolean includeSystemApplications = (showSystemMenuItem != null ? showSystemMenuItem.isChecked() : false);
        PackageLoadTask packageLoadTask = new PackageLoadTask(this, this, includeSystemApplications);
        packageLoadTask.execute();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        applyFilter(s);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        applyFilter(s);
        return true;
    }

    @Override
    public void onPackagesLoaded(List<PackageItem> installedApplications) {
        // Clearing first empties allItems, so addItems fills both lists from the new load.
        adapter.clear();
        adapter.addItems(installedApplications);

        adapter.applyDefaultSort(PackageSortOrder.SORT_BY_APPLICATION_NAME);
        adapter.notifyDataSetChanged();
        // Icons for every shown row start loading 100 ms later, filling the cache before rows
        // scroll into view.
        adapter.preloadIcons(100);
        adapter.onDataLoaded();

        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);

        emptyView = findViewById(R.id.empty_view);
        packagesList = findViewById(R.id.packages_list);
        adapter = new PackageListAdapter(this);
        packagesList.setAdapter(adapter);
        packagesList.setOnItemClickListener(this);

        // Runs after the adapter exists, because onPackagesLoaded writes to it.
        reloadPackages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.packages, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            searchView.setQueryHint(getString(R.string.search));
        }

        showSystemMenuItem = menu.findItem(R.id.action_show_system_app);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PackageItem packageItem = (PackageItem) adapterView.getItemAtPosition(position);
        PackageDetailActivity.start(this, packageItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            case R.id.action_about:
                AboutActivity.start(this);
                return true;
            case R.id.action_sort:
                showSortDialog();
                return true;

            case R.id.action_show_system_app:
                if (showSystemMenuItem != null) {
                    // The checked state is flipped here before reloading, so reloadPackages reads
                    // the new value.
                    showSystemMenuItem.setChecked(!showSystemMenuItem.isChecked());
                }
                reloadPackages();
                return true;

            case R.id.menu_theme_light:
                applyTheme(AppCompatDelegate.MODE_NIGHT_NO);
                return true;

            case R.id.menu_theme_dark:
                applyTheme(AppCompatDelegate.MODE_NIGHT_YES);
                return true;

            case R.id.menu_theme_follow_system:
                applyTheme(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                return true;
        }

        // Anything else, including the up button, goes to ThemedActivity.
        return super.onOptionsItemSelected(item);
    }
}
