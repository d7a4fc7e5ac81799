/*
 * Steps through MainActivity's bottom bar, checking which fragment the frame holds after each tab
 * and that Search starts SearchActivity.
 */
package com.dravinor.sawargicms;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.dravinor.sawargicms.Activity.MainActivity;
import com.dravinor.sawargicms.Activity.SearchActivity;
import com.dravinor.sawargicms.MainFragment.BookmarkFragment;
import com.dravinor.sawargicms.MainFragment.GenreFragment;
import com.dravinor.sawargicms.MainFragment.HomeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

public class MainActivityTest extends SiteTest {
    @Test
    public void bottomBarSwitchesScreensAndOpensSearch() {
        MainActivity main = open(MainActivity.class);
        assertTrue(shown(main) instanceof HomeFragment);
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigation);
        bar.setSelectedItemId(R.id.menuGenre);
        // The fragment swap is committed rather than run at once, so the looper has to run before
        // the frame shows the new fragment.
        settle();
        assertTrue(shown(main) instanceof GenreFragment);
        bar.setSelectedItemId(R.id.menuFavorit);
        settle();
        assertTrue(shown(main) instanceof BookmarkFragment);
        // No check on the frame follows this selection, since Search only starts an activity.
        bar.setSelectedItemId(R.id.menuSearch);
        started(main, SearchActivity.class);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }
}
