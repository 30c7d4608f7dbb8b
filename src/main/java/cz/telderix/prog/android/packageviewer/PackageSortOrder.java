/*
 * Lists the sort orders, each with a label string resource. getLocalizedLabels returns labels in
 * declaration order, so a label's index equals its constant's ordinal, which the sort dialog
 * relies on.
 */
package cz.telderix.prog.android.packageviewer;

import android.content.Context;

public enum PackageSortOrder {
    SORT_BY_APPLICATION_NAME(R.string.sort_by_application_name),
    SORT_BY_PACKAGE_NAME(R.string.sort_by_package_nape),
    SORT_BY_INSTALL(R.string.sort_by_install_date),
    SORT_BY_UPDATE(R.string.sort_by_update_date);

    private int labelResId;

    private PackageSortOrder(int labelResId) {
        this.labelResId = labelResId;
    }

    public static String[] getLocalizedLabels(Context context) {
        PackageSortOrder[] allSortOrders = PackageSortOrder.values();
        String[] labels = new String[allSortOrders.length];

        for (int i = 0; i < allSortOrders.length; i++) {
            labels[i] = context.getString(allSortOrders[i].labelResId);
        }

        return labels;
    }
}
