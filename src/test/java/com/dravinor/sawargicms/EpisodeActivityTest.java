/*
 * Opens EpisodeActivity on episodes of the test site and checks the player URL its WebView loads,
 * the text it shows and its full-screen handling. It also checks the title link behind Semua
 * Episode, the WebViewClient's ad blocking and refusal to navigate, and the row the save button
 * writes. Every episode is opened with the main origin, so the save button is present.
 */
package com.dravinor.sawargicms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravinor.sawargicms.Activity.DetailActivity;
import com.dravinor.sawargicms.Activity.EpisodeActivity;
import com.dravinor.sawargicms.Database.MyDatabaseHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EpisodeActivityTest extends SiteTest {
    /**
     * Worked example: slug kota-hujan with n 3 gives SITE + /kota-hujan-episode-3/, the link form
     * the site's pages use.
     */
    private EpisodeActivity episode(String slug, String judul, int n) {
        return open(EpisodeActivity.class, "link", SITE + "/" + slug + "-episode-" + n + "/", "judul", judul, "from", "main");
    }

    private static String played(EpisodeActivity episode) {
        return shadowOf((WebView) episode.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void playsTheEpisodeInFullscreenAndOpensAllEpisodes() {
        EpisodeActivity episode = episode("langit-biru", "Langit Biru", 2);
        // The expected URL is a server prefix followed by the slug, a dash and the episode number,
        // which is the form of the site's server links.
        assertEquals("http://gdriveplayer.example/embed/langit-biru-2", played(episode));
        assertEquals("Episode 2 Sub Indo", text(episode.getWindow().getDecorView(), R.id.textViewEpisode).trim());
        assertTrue(text(episode.getWindow().getDecorView(), R.id.textViewDeskripsi).contains("Seorang pilot muda"));

        WebChromeClient chrome = shadowOf((WebView) episode.findViewById(R.id.webView)).getWebChromeClient();
        boolean[] hidden = {false};
        View video = new View(episode);
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // Showing the custom view puts it on the window's decor view and turns the screen to
        // landscape. Hiding it takes the view off, calls the callback given with it, and turns the
        // screen back to portrait.
        assertSame(episode.getWindow().getDecorView(), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, episode.getRequestedOrientation());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, episode.getRequestedOrientation());

        episode.findViewById(R.id.textvIewSemuaEpisode).performClick();
        assertEquals(SITE + "/anime/langit-biru/", started(episode, DetailActivity.class).getStringExtra("link"));
    }

    @Test
    public void aNavOfOneSluglessLinkOpensTheTitleFromTheEpisodeLink() {
        // Per the method name, this episode's nav holds one link with no slug. The test therefore
        // expects the title link to be built from the episode link: sekolah-ajaib-episode-1 gives
        // /anime/sekolah-ajaib/.
        EpisodeActivity episode = episode("sekolah-ajaib", "Sekolah Ajaib", 1);
        episode.findViewById(R.id.textvIewSemuaEpisode).performClick();
        assertEquals(SITE + "/anime/sekolah-ajaib/", started(episode, DetailActivity.class).getStringExtra("link"));
    }

    @Test
    public void withoutGdriveplayerMp4uploadPlaysElseTheFirstServer() {
        // The method name gives the order of choice. These two episodes check the second choice
        // and, when neither preferred host is listed, the fall-back to the first server.
        assertEquals("https://www.mp4upload.com/embed-kota-hujan-1", played(episode("kota-hujan", "Kota Hujan", 1)));
        assertEquals("https://streamtape.example/e/pedang-senja-1", played(episode("pedang-senja", "Pedang Senja", 1)));
    }

    @Test
    public void playerBlocksAdHostsAndRefusesNavigation() {
        WebView web = episode("sekolah-ajaib", "Sekolah Ajaib", 1).findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true keeps the WebView from loading the link, so the player page cannot
        // navigate away.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        WebResourceResponse blocked = client.shouldInterceptRequest(web, "https://pagead2.googlesyndication.com/ads.js");
        // A blocked host gets an empty response instead of a network fetch. A null answer, as for
        // the player host, lets the WebView load normally.
        assertNotNull(blocked);
        assertNull(client.shouldInterceptRequest(web, "http://gdriveplayer.example/embed/sekolah-ajaib-1"));
    }

    @Test
    public void saveButtonStoresTheEpisode() {
        EpisodeActivity episode = episode("kota-hujan", "Kota Hujan", 3);
        FloatingActionButton save = episode.findViewById(R.id.fabFav);
        save.performClick();
        assertEquals("Successfully to Save", ShadowToast.getTextOfLatestToast());
        try (Cursor saved = new MyDatabaseHelper(episode).readAllDataFavorite()) {
            assertTrue(saved.moveToFirst());
            assertEquals("Kota Hujan", saved.getString(1));
            assertEquals("Episode 3 Sub Indo", saved.getString(2));
            assertEquals("/images/kota-hujan.png", saved.getString(3));
            assertEquals(SITE + "/kota-hujan-episode-3/", saved.getString(4));
        }
    }
}
