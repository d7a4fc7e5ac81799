/*
 * Each bottom-bar selection either starts SearchActivity or swaps a new fragment instance into
 * R.id.frameLayout. A lifecycle callback is registered before the first fragment is added, and it
 * gives every BookmarkFragment its initVideoItem call after that fragment's view exists. Home is
 * added only when there is no saved state, because after recreation the fragment manager puts the
 * last screen back itself.
 */
package com.dravinor.sawargicms.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dravinor.sawargicms.MainFragment.BookmarkFragment;
import com.dravinor.sawargicms.MainFragment.GenreFragment;
import com.dravinor.sawargicms.MainFragment.HomeFragment;
import com.dravinor.sawargicms.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The main screen: Home, Genre and Favorit in one container, switched by the bottom bar, which
 * also opens SearchActivity.
 */
public class MainActivity extends AppCompatActivity {
    private BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initVideoItem needs the fragment's view, so it runs once that view exists.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // The callback was registered with false, which makes it non-recursive, so only
                // fragments held directly by the activity's manager reach this check.
                if (f instanceof BookmarkFragment) {
                    ((BookmarkFragment) f).initVideoItem();
                }
            }
        }, false);

        bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.menuSearch) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                // Returning false leaves Search unselected, so the bar keeps showing the current
                // tab and a later tap on Search fires this listener again.
                return false;
            } else if (item.getItemId() == R.id.menuGenre) {
                bukaFragment(new GenreFragment());
            } else if (item.getItemId() == R.id.menuFavorit) {
                bukaFragment(new BookmarkFragment());
            } else {
                // Home and any other item id fall through to here.
                bukaFragment(new HomeFragment());
            }
            return true;
        });

        if (savedInstanceState == null) {
            bukaFragment(new HomeFragment());
        }
    }

    private void bukaFragment(Fragment fragment) {
        // replace drops whatever fragment the frame held. The transaction never goes on the back
        // stack, so Back leaves the activity instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }
}
