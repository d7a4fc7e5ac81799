/*
 * Drives MainActivity to the Genre tab and checks the genre rows and the CategoryActivity intent
 * that one of them starts.
 */
package com.dravinor.sawargicms;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.sawargicms.Activity.CategoryActivity;
import com.dravinor.sawargicms.Activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

public class GenreFragmentTest extends SiteTest {
    @Test
    public void listsNamedGenresAndOpensOne() {
        MainActivity main = open(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.menuGenre);
        settle();
        RecyclerView genres = main.findViewById(R.id.recyclerView);
        // The blank anchors are skipped, and names and links stay aligned after them.
        assertEquals(51, genres.getAdapter().getItemCount());
        // Both row 14's shown name and the link its tap sends are checked, so names and links
        // shifting apart after a skipped anchor would fail here.
        assertEquals("Historical", text(row(genres, 14), R.id.textView));
        row(genres, 14).performClick();
        assertEquals(SITE + "/genres/historical/", started(main, CategoryActivity.class).getStringExtra("link"));
    }
}
