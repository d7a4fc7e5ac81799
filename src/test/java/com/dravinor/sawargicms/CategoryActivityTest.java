/*
 * Opens CategoryActivity on the action genre page and checks the titles it lists and the
 * DetailActivity intent its second row starts. It then checks that a refresh keeps the count at
 * two instead of adding to it.
 */
package com.dravinor.sawargicms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.sawargicms.Activity.CategoryActivity;
import com.dravinor.sawargicms.Activity.DetailActivity;

import org.junit.Test;

public class CategoryActivityTest extends SiteTest {
    @Test
    public void listsTheGenresTitlesAndOpensOne() throws ReflectiveOperationException {
        CategoryActivity category = open(CategoryActivity.class, "link", SITE + "/genres/action/");
        RecyclerView titles = category.findViewById(R.id.recyclerView);
        assertEquals(2, titles.getAdapter().getItemCount());
        // Row 1 is the second title the genre page lists, so this also checks that the page's
        // order is kept.
        assertEquals("Pedang Senja", text(row(titles, 1), R.id.textViewJudul));
        row(titles, 1).performClick();
        Intent detail = started(category, DetailActivity.class);
        assertEquals(SITE + "/anime/pedang-senja/", detail.getStringExtra("link"));
        assertEquals("Pedang Senja", detail.getStringExtra("judul"));

        // A pull reloads the page in place of the titles shown.
        pull(category.findViewById(R.id.swipe));
        assertEquals(2, titles.getAdapter().getItemCount());
    }
}
