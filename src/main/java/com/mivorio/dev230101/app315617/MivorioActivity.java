/*
 * Serves as the common base of the app's screens. onCreate lays the detail style over the theme
 * and builds the content through the subclass's setContentView. It shows the action bar with an Up
 * arrow when the subclass says a parent is reachable. Pressing that arrow reopens the first parent
 * class found by findParentClass and finishes the screen. ThemeChecker combines the manifest
 * theme, through ThemeResolver, with the same parent lookup, and AdLoader calls back
 * onDelayedAdLoad once its network is ready.
 */
package com.mivorio.dev230101.app315617;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: applies the detail overrides style, sets the screen's content, shows
 * the action bar with an Up arrow when a parent screen can be reached, and takes Up to that parent.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Subclasses inflate their layout here; onCreate calls it right after super.onCreate, before
     * the action bar is read.
     */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * The style laid over the theme; detail screens get the unpinned one, other screens none (0).
     */
    protected int getDetailOverridesResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : 0;
    }

    /**
     * Called by AdLoader once the ad network is ready, for a banner asked for before that.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int overridesResId = getDetailOverridesResId();
        // Applied before super.onCreate and the content so the window and the views inflated next
        // read the overridden attributes; 0 means there is no style to apply.
        if (overridesResId != 0) {
            getTheme().applyStyle(overridesResId, true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // A screen without an action bar, or with the toolbar switched off, keeps what the theme
        // gives it. The Up arrow follows isParentReachable, not findParentClass.
        if (actionBar != null && isToolbarEnabled()) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled here; when no parent class is found it falls through to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = findParentClass(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                // CLEAR_TOP brings back an existing parent instance in the task by removing the
                // screens above it, instead of stacking a new copy; finish then closes this screen
                // as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first class named in getParentClassNamesArray() that the app holds and that is not the
     * screen itself, or null.
     */
    static Class<?> findParentClass(MivorioActivity activity) {
        String[] names = activity.getParentClassNamesArray();
        if (names != null) {
            // A name equal to this screen's own class is skipped so Up never reopens itself, and a
            // name that fails to load is skipped too. For names {own class, a missing class, the
            // grid class}, the grid class is returned.
            for (String name : names) {
                if (!activity.getClass().getName().equals(name)) {
                    try {
                        return Class.forName(name);
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tells whether a screen's theme belongs to a theme family and the screen has a parent to go up to.
     */
    public static class ThemeChecker {

        public ThemeChecker() {
        }

        public boolean isReachable(MivorioActivity activity, String themeFamily) {
            try {
                // When ThemeResolver yields 0 or an id that is no resource, getResourceEntryName
                // throws NotFoundException and the answer is false.
                String themeName = activity.getResources().getResourceEntryName(ThemeResolver.resolveThemeId(activity));
                // Both sides are lowercased with Locale.ROOT so the match does not change with the
                // device language. For example, family "dark" matches a theme named AppThemeDark,
                // and a parent must then still be found.
                return themeName.toLowerCase(Locale.ROOT).contains(themeFamily.toLowerCase(Locale.ROOT))
                        && findParentClass(activity) != null;
            } catch (Resources.NotFoundException e) {
                return false;
            }
        }
    }
}
