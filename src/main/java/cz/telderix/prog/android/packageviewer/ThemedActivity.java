/*
 * Base activity that keeps a light, dark or follow-system choice in private shared preferences. It
 * applies that choice as AppCompat's default night mode on each create and on each change. It also
 * gives subclasses action bar helpers and up-button handling. Subclasses must call super.onCreate
 * first, because activityContext and the night mode are set there.
 */
package cz.telderix.prog.android.packageviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

@SuppressLint("Registered")
public class ThemedActivity extends AppCompatActivity {
    /**
     * Set in the constructor from getClass(), so it names the runtime subclass.
     */
    protected final String className;
    protected Context activityContext;

    public ThemedActivity() {
        className = this.getClass().getName();
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences("PackageViewer", MODE_PRIVATE);
    }

    private int getSavedTheme() {
        return getPreferences().getInt("theme", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Uses activityContext, so it must run after onCreate; it does nothing when there is no action
     * bar.
     */
    protected void setActionBarTitle(String title, boolean addAppName) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            if (addAppName) {
                title = activityContext.getString(R.string.app_name) + " - " + title;
            }
            actionBar.setTitle(title);
        }
    }

    protected void enableHomeButton() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * apply() writes to disk later but updates the in-memory preferences at once, so getSavedTheme
     * reads back the new value right away.
     */
    protected void applyTheme(int theme) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("theme", theme);
        editor.apply();
        AppCompatDelegate.setDefaultNightMode(getSavedTheme());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        AppCompatDelegate.setDefaultNightMode(getSavedTheme());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the up arrow shown by enableHomeButton, and it acts as back.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
