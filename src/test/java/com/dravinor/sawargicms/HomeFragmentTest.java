/*
 * Checks the Home tab against the test site: the newest and popular lists and the intents their
 * rows start. It also checks that reaching the bottom of the scroll view appends the next page
 * while the popular row stays unchanged.
 */
package com.dravinor.sawargicms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.sawargicms.Activity.DetailActivity;
import com.dravinor.sawargicms.Activity.EpisodeActivity;
import com.dravinor.sawargicms.Activity.MainActivity;

import org.junit.Test;

public class HomeFragmentTest extends SiteTest {
    @Test
    public void listsNewestAndPopularAndOpensThem() {
        MainActivity main = open(MainActivity.class);
        RecyclerView newest = main.findViewById(R.id.recyclerViewTerbaru);
        RecyclerView popular = main.findViewById(R.id.recyclerViewPopular);
        // One page of the site's newest list holds eight episodes, and every title is listed as
        // popular.
        assertEquals(8, newest.getAdapter().getItemCount());
        assertEquals(4, popular.getAdapter().getItemCount());
        assertEquals("Epsiode 5", text(row(newest, 0), R.id.textViewEpisode));

        row(newest, 0).performClick();
        Intent episode = started(main, EpisodeActivity.class);
        assertEquals(SITE + "/langit-biru-episode-5/", episode.getStringExtra("link"));
        assertEquals("Langit Biru", episode.getStringExtra("judul"));
        assertEquals("main", episode.getStringExtra("from"));
        row(popular, 1).performClick();
        assertEquals(SITE + "/anime/kota-hujan/", started(main, DetailActivity.class).getStringExtra("link"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndTheButtonScrollsBack() {
        MainActivity main = open(MainActivity.class);
        NestedScrollView scroll = main.findViewById(R.id.nestedScrollView);
        // Scrolling the whole child height reaches the end, which is where the fragment asks for
        // page 2.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        settle();
        // Eight from page 1 plus five from page 2 makes 13, so page 2 is the last page and only
        // partly filled.
        assertEquals(13, count(main.getWindow().getDecorView(), R.id.recyclerViewTerbaru));
        assertEquals(4, count(main.getWindow().getDecorView(), R.id.recyclerViewPopular));

        main.findViewById(R.id.floatActionButton).performClick();
        assertEquals(0, scroll.getScrollY());
    }
}
