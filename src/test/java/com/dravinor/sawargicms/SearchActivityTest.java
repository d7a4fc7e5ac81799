/*
 * Opens SearchActivity on the site's list of four titles. It checks that typing narrows the list,
 * that the one match opens DetailActivity with its full title link, and that clearing the text
 * restores the whole list.
 */
package com.dravinor.sawargicms;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.sawargicms.Activity.DetailActivity;
import com.dravinor.sawargicms.Activity.SearchActivity;

import org.junit.Test;

public class SearchActivityTest extends SiteTest {
    @Test
    public void filtersTheAnimeListAsTheUserTypes() throws Exception {
        SearchActivity search = open(SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        SearchView query = search.findViewById(R.id.searchView);
        assertEquals(4, list.getAdapter().getItemCount());

        // Case does not matter; empty text shows all again.
        query.setQuery("HUJAN", false);
        // Filtering runs off the main thread, so the test polls for the new count.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Kota Hujan", text(row(list, 0), R.id.textView));
        row(list, 0).performClick();
        assertEquals(SITE + "/anime/kota-hujan/", started(search, DetailActivity.class).getStringExtra("link"));
        query.setQuery("", false);
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
