/*
 * Backs the package list. It holds the full loaded list plus the shown subset, filters that subset
 * by search text, sorts it and binds rows with icons loaded in the background. Items enter through
 * addItems. Filtering rebuilds the shown subset from the full list and re-sorts it. getView draws
 * from the shown subset while reading or filling a shared icon cache. sortOrder must be set
 * through setSortOrder or applyDefaultSort before rows are drawn, because both getView and the
 * comparator switch on it.
 */
package cz.telderix.prog.android.packageviewer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageListAdapter extends BaseAdapter implements Filterable {
    /**
     * These are the rows currently shown, in sorted order; getCount, getItem and getView read only
     * this list.
     */
    private List<PackageItem> displayedItems = new ArrayList<>();
    /**
     * This is the filter source. addItems fills it only while it is empty, so it holds the first
     * batch added after clear().
     */
    private List<PackageItem> allItems = new ArrayList<>();
    /**
     * PackageItem defines no equals or hashCode, so entries match by object identity and items
     * from a fresh load miss the cache.
     */
    private Map<PackageItem, Drawable> iconCache;
    private LayoutInflater inflater;
    private Context context;
    private PackageSortOrder sortOrder;
    private PackageFilter filter;


    /**
     * The holder is kept in the row tag. packageItem records which item the row shows, so a late
     * icon callback can tell the row was recycled.
     */
    private static class ViewHolder {
        public ImageView icon;
        public TextView appNameView;
        public TextView packageNameView;
        public TextView sortValueView;
        public View sortPanel;
        public PackageItem packageItem;
    }

    private class PackageFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<PackageItem> items = new ArrayList<>();

            if (constraint == null || constraint.toString().length() <= 0) {
                results.values = allItems;
                results.count = allItems.size();
            } else {
                for (int i = 0; i < allItems.size(); i++) {
                    PackageItem pi = allItems.get(i);
                    // This is a case-insensitive substring match on either the label or the
                    // package name; for example, cam matches org.example.camera.
                    if (pi.getAppName().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            pi.getPackageName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        items.add(pi);
                    }
                }
                results.values = items;
                results.count = items.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. It refills the shown list from the result and re-sorts it
            // with the current order; allItems is left as it is, since it is already filled.
            ArrayList<PackageItem> items = (ArrayList<PackageItem>) results.values;
            clearDisplayed();
            addItems(items);
            setSortOrder(sortOrder);
        }
    };


    public PackageListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.iconCache = new HashMap<>();
    }

    /**
     * NFD splits accented letters into a base letter plus a combining mark, so É sorts next to E
     * rather than after Z.
     */
    private String normalizeName(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD);
    }

    /**
     * Icon tasks run one at a time on the serial executor; a null holder only fills the cache, and a
     * holder recycled for another package meanwhile keeps its icon.
     */
    private void loadIcon(PackageItem packageItem, final ViewHolder holder) {
        IconLoadTask iconLoadTask = new IconLoadTask(context, packageItem, new IconLoadTask.IconLoadListener() {
            public void onIconLoaded(PackageItem packageItem, Drawable drawable) {
                iconCache.put(packageItem, drawable);
                if (holder != null && holder.packageItem == packageItem) {
                    holder.icon.setImageDrawable(drawable);
                }
            }
        });
        iconLoadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public void addItems(Collection<? extends PackageItem> items) {
        displayedItems.addAll(items);
        // Once the full list is filled, later calls such as those from the filter add only to the
        // shown list.
        if (allItems.isEmpty()) {
            allItems.addAll(items);
        }
    }

    public void clearDisplayed() {
        displayedItems.clear();
    }

    public int getCount() {
        return displayedItems.size();
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new PackageFilter();
        }
        return filter;
    }

    public long getItemId(int position) {
        // Ids are positions, so they change whenever the shown list is filtered or re-sorted.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View viewRow;
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            viewRow = inflater.inflate(R.layout.package_row, null);
            holder.icon = viewRow.findViewById(R.id.list_package_icon);
            holder.appNameView = viewRow.findViewById(R.id.list_package_application_name);
            holder.packageNameView = viewRow.findViewById(R.id.list_package_package_name);
            holder.sortValueView = viewRow.findViewById(R.id.list_package_sort);
            holder.sortPanel = viewRow.findViewById(R.id.list_package_sort_panel);
            viewRow.setTag(holder);
        } else {
            viewRow = convertView;
            holder = (ViewHolder) viewRow.getTag();
        }

        PackageItem packageItem = getItem(position);
        holder.packageItem = packageItem;
        // On a miss, a recycled row keeps its previous icon until the task for this item finishes.
        if (iconCache.containsKey(packageItem)) {
            Drawable icon = iconCache.get(packageItem);
            holder.icon.setImageDrawable(icon);
        } else {
            loadIcon(packageItem, holder);
        }
        holder.appNameView.setText(packageItem.getAppName());
        holder.packageNameView.setText(packageItem.getPackageName());

        // Name orders hide the extra line. Date orders show the item's install or update time,
        // which is empty when that time is zero.
        switch (sortOrder) {
            case SORT_BY_APPLICATION_NAME:
            case SORT_BY_PACKAGE_NAME: {
                holder.sortPanel.setVisibility(View.GONE);
                break;
            }
            case SORT_BY_INSTALL: {
                String t = context.getString(R.string.install_date) + ": " +
                        DateFormats.format(new Date(packageItem.getInstallTime()), "dd.MM.yyyy HH:mm");
                holder.sortValueView.setText(t);
                holder.sortPanel.setVisibility(View.VISIBLE);
                break;
            }
            case SORT_BY_UPDATE: {
                String t = context.getString(R.string.update_date) + ": " +
                        DateFormats.format(new Date(packageItem.getUpdateTime()), "dd.MM.yyyy HH:mm");
                holder.sortValueView.setText(t);
                holder.sortPanel.setVisibility(View.VISIBLE);
                break;
            }
        }

        return viewRow;
    }

    /**
     * Empties both lists so the next addItems refills allItems; the icon cache is kept.
     */
    public void clear() {
        displayedItems.clear();
        allItems.clear();
    }

    public PackageItem getItem(int i) {
        return displayedItems.get(i);
    }

    /**
     * The Handler binds to the calling thread's looper. After the delay, it queues one serial icon
     * task per shown item, cached or not, with no row to update.
     */
    public void preloadIcons(int delay) {
        Handler cacheHandler = new Handler();
        cacheHandler.postDelayed(new Runnable() {
            public void run() {
                for (int i = 0; i < getCount(); i++) {
                    PackageItem packageItem = getItem(i);
                    loadIcon(packageItem, null);
                }
            }
        }, delay);
    }

    public void onDataLoaded() {
    }

    /**
     * Reads sortOrder on each call. Dates sort newest first: for p1=100 and p2=200, p2 < p1 is
     * false, so the result is 1 and the item at 200 comes first.
     */
    private Comparator comparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            PackageItem p1 = (PackageItem) lhs;
            PackageItem p2 = (PackageItem) rhs;
            String s1 = "", s2 = "";
            switch (sortOrder) {
                case SORT_BY_APPLICATION_NAME:
                    s1 = normalizeName(p1.getAppName());
                    s2 = normalizeName(p2.getAppName());
                    break;
                case SORT_BY_PACKAGE_NAME:
                    s1 = p1.getPackageName();
                    s2 = p2.getPackageName();
                    break;
                case SORT_BY_INSTALL:
                    if (p2.getInstallTime() == p1.getInstallTime()) {
                        return 0;
                    } else {
                        return (p2.getInstallTime() < p1.getInstallTime() ? -1 : 1);
                    }
                case SORT_BY_UPDATE:
                    if (p2.getUpdateTime() == p1.getUpdateTime()) {
                        return 0;
                    } else {
                        return (p2.getUpdateTime() < p1.getUpdateTime() ? -1 : 1);
                    }
            }

            // Reached only for the two name orders, because the date cases return above.
            return s1.compareToIgnoreCase(s2);
        }
    };

    public void setSortOrder(PackageSortOrder order) {
        this.sortOrder = order;
        // Sorts only the shown list, and allItems keeps its load order.
        Collections.sort(displayedItems, comparator);
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    /**
     * A sort order chosen earlier survives reloads; the given order applies only when none is set
     * yet.
     */
    public void applyDefaultSort(PackageSortOrder order) {
        if (this.sortOrder == null) {
            setSortOrder(order);
        } else {
            setSortOrder(this.sortOrder);
        }
    }
}
