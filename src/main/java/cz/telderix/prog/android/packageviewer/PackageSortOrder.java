package cz.telderix.prog.android.packageviewer;

import android.content.Context;

public enum PackageSortOrder {
    /**
     * Declaration order must match getLocalizedLabels, because the sort dialog maps a clicked
     * position to values()[position].
     */
    SORT_BY_APPLICATION_NAME, SORT_BY_PACKAGE_NAME, SORT_BY_INSTALL, SORT_BY_UPDATE;

    public static String[] getLocalizedLabels(Context context) {
        return new String[]{
                context.getString(R.string.application),
                context.getString(R.string.package_name),
                context.getString(R.string.install_date),
                context.getString(R.string.update_date)};
    }
}
