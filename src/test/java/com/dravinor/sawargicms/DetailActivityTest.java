/*
 * Opens DetailActivity on one title's page and checks its header and the Lebih and Sedikit toggle
 * on the description. It then checks the episode grid, the EpisodeActivity intent its first cell
 * starts, and that a refresh does not grow the grid.
 */
package com.dravinor.sawargicms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.sawargicms.Activity.DetailActivity;
import com.dravinor.sawargicms.Activity.EpisodeActivity;

import org.junit.Test;

public class DetailActivityTest extends SiteTest {
    @Test
    public void showsTheTitleAndOpensAnEpisode() throws Exception {
        DetailActivity detail = open(DetailActivity.class, "link", SITE + "/anime/langit-biru/");
        assertEquals("Langit Biru", text(detail.getWindow().getDecorView(), R.id.textViewJudul));
        // Each genre name is followed by a space, so the text ends in one.
        assertEquals("Action Adventure ", text(detail.getWindow().getDecorView(), R.id.textViewGenre));
        TextView description = detail.findViewById(R.id.textViewDeskripsi);
        assertTrue(description.getText().toString().startsWith("Seorang pilot muda"));
        ImageView cover = detail.findViewById(R.id.imageView);
        // The cover is fetched from the site's image path off the main thread, so the test polls
        // until a drawable is set.
        await(() -> cover.getDrawable() != null);
        assertNotNull(cover.getDrawable());

        TextView more = detail.findViewById(R.id.textViewMore);
        more.performClick();
        assertEquals("Sedikit", more.getText().toString());
        // The toggle switches max lines between no limit and two, changing the link text each
        // time.
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        more.performClick();
        assertEquals("Lebih", more.getText().toString());
        assertEquals(2, description.getMaxLines());

        // The page lists the newest episode first; the grid lists them from the first.
        RecyclerView episodes = detail.findViewById(R.id.recyclerView);
        assertEquals(5, episodes.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            // Worked example: the page's links 5, 4, 3, 2, 1 become cells reading 1 to 5, so cell
            // 0 below opens episode 1.
            assertEquals(String.valueOf(i + 1), text(row(episodes, i), R.id.textView));
        }
        row(episodes, 0).performClick();
        Intent episode = started(detail, EpisodeActivity.class);
        assertEquals(SITE + "/langit-biru-episode-1/", episode.getStringExtra("link"));
        assertEquals("Langit Biru", episode.getStringExtra("judul"));
        assertEquals("main", episode.getStringExtra("from"));

        // A pull reloads the episodes in place of those shown.
        pull(detail.findViewById(R.id.swipe));
        assertEquals(5, episodes.getAdapter().getItemCount());
    }
}
