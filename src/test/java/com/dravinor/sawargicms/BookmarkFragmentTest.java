/*
 * Runs the favourites tab of MainActivity against the app's own database. With no saved rows only
 * a toast appears. With two saved episodes, the test follows a row's tap into EpisodeActivity and
 * a long press that removes the row from both the list and the table.
 */
package com.dravinor.sawargicms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.sawargicms.Activity.EpisodeActivity;
import com.dravinor.sawargicms.Activity.MainActivity;
import com.dravinor.sawargicms.Database.MyDatabaseHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BookmarkFragmentTest extends SiteTest {
    /**
     * MainActivity opens on Home, so the Favorit tab is selected and settled before the list or
     * the toast is checked.
     */
    private MainActivity favourites() {
        MainActivity main = open(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.menuFavorit);
        settle();
        return main;
    }

    @Test
    public void withoutFavouritesTheToastShows() {
        favourites();
        assertEquals("Tidak Ada Anime Yang di Tandai", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsOpensAndRemovesFavourites() {
        MyDatabaseHelper db = new MyDatabaseHelper(RuntimeEnvironment.getApplication());
        db.tambahFavourite(SITE + "/kota-hujan-episode-3/", "Kota Hujan", "Episode 3 Sub Indo", "/images/kota-hujan.png", SITE + "/kota-hujan-episode-3/");
        db.tambahFavourite(SITE + "/langit-biru-episode-2/", "Langit Biru", "Episode 2 Sub Indo", "/images/langit-biru.png", SITE + "/langit-biru-episode-2/");
        // Both rows are written before the tab opens, so the fragment's first read of the table
        // finds them.
        MainActivity main = favourites();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // The stored episode text loses "Episode" and "Sub Indo".
        assertEquals("Epsiode  3 ", text(row(list, 0), R.id.textViewEpisode));

        // Row 0 is the row added first, Kota Hujan, as the intent's extras confirm.
        row(list, 0).performClick();
        Intent episode = started(main, EpisodeActivity.class);
        assertEquals(SITE + "/kota-hujan-episode-3/", episode.getStringExtra("link"));
        assertEquals("Kota Hujan", episode.getStringExtra("judul"));
        assertEquals("fav", episode.getStringExtra("from"));
        // The captured intent is built into a running activity to check how EpisodeActivity reacts
        // to the fav origin.
        EpisodeActivity opened = Robolectric.buildActivity(EpisodeActivity.class, episode).setup().get();
        assertTrue(((FloatingActionButton) opened.findViewById(R.id.fabFav)).isOrWillBeHidden());

        // The long press removes Kota Hujan, leaving Langit Biru as the one item in the adapter
        // and the one stored row.
        row(list, 0).performLongClick();
        assertEquals("Successfully Deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, db.readAllDataFavorite().getCount());
    }
}
