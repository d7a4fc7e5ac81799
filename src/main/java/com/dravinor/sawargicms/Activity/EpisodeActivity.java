/*
 * Shows one episode page. A background task downloads the page named by the "link" extra and cuts
 * out its main content block. onPostExecute then picks a video server, fills the title, episode,
 * description and cover image, and works out the link to the series page. The chosen video URL
 * goes to loadVideo, which sets up the WebView with the ad-blocking client. WebChromeClientCustom
 * moves the player into a full-screen landscape view on request and clears the pull-to-refresh
 * spinner once loading passes 90 percent. The fields detail and gambar stay null until a parse
 * sets them, so a favourite saved before then carries a null image path.
 */
package com.dravinor.sawargicms.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravinor.sawargicms.Database.MyDatabaseHelper;
import com.dravinor.sawargicms.R;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.monstertechno.adblocker.AdBlockerWebView;
import com.monstertechno.adblocker.util.AdBlocker;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EpisodeActivity extends AppCompatActivity {
    private WebView webView;
    private RelativeLayout relative;
    private SwipeRefreshLayout swipe;
    private TextView textView, textvIewSemuaEpisode, textViewEpisode, textViewDeskripsi, textViewMore;
    private FloatingActionButton fabFav;
    private ImageView imageView;
    /**
     * detail holds the series path taken from the page's navigation and gambar the cover image
     * src; both stay null until onPostExecute sets them.
     */
    private String detail = null,gambar = null;
    MyDatabaseHelper myDB = new MyDatabaseHelper(this);
    /**
     * The URL last handed to the WebView, after loadVideo has added any http: prefix.
     */
    private String linkEmbed = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode);

        swipe = findViewById(R.id.swipe);
        // The spinner runs from the start and is turned off only by
        // WebChromeClientCustom.onProgressChanged, so it stays on until a video page has nearly
        // finished loading.
        swipe.setRefreshing(true);
        fabFav = findViewById(R.id.fabFav);
        relative = findViewById(R.id.relative);
        webView = findViewById(R.id.webView);
        textView = findViewById(R.id.textView);
        textvIewSemuaEpisode = findViewById(R.id.textvIewSemuaEpisode);
        imageView = findViewById(R.id.imageView);
        textViewEpisode = findViewById(R.id.textViewEpisode);
        textViewDeskripsi = findViewById(R.id.textViewDeskripsi);
        textViewMore = findViewById(R.id.textViewMore);
        textViewMore.setOnClickListener(new View.OnClickListener() {
            // Per-listener state where false means collapsed, so the first tap expands the
            // description.
            boolean isTextViewClicked = false;

            @Override
            public void onClick(View view){
                //If TextView has been expanded
                if (isTextViewClicked){
                    //This will shrink TextView to 5 lines.
                    textViewDeskripsi.setMaxLines(5);

                    // Save flag
                    isTextViewClicked = false;
                    textViewMore.setText("More");
                } else {
                    //This will expand the TextView
                    textViewDeskripsi.setMaxLines(Integer.MAX_VALUE);
                    // save flag
                    isTextViewClicked = true;
                    textViewMore.setText("Less");
                }
            }
        });
        // Opens the series page only after onPostExecute has set detail; before that, or if the
        // navigation lookup failed, a tap does nothing.
        textvIewSemuaEpisode.setOnClickListener(view -> {
            if (detail != null){
                Intent intent = new Intent(EpisodeActivity.this, DetailActivity.class);
                intent.putExtra("link","https://anime-indo.cc"+detail);
                startActivity(intent);
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the same fetch as onCreate, which reparses the page and reloads
                // the video.
                new ParsePageTask().execute(getIntent().getStringExtra("link").replaceAll("https://www.animeindo.cc", ""));
            }
        });
        textView.setText(getIntent().getStringExtra("judul"));
        // The intent must carry a "from" extra, because equals is called on it directly; when the
        // extra is "fav" the save button is hidden.
        if(getIntent().getStringExtra("from").equals("fav")){
            fabFav.hide();
        }else{
            fabFav.show();
        }
        // Hiding the button first allows one save per visit. The episode text is trimmed, which
        // drops the leading space left after onPostExecute removes the title.
        fabFav.setOnClickListener(view -> {
            fabFav.hide();
            simpanFavorite("",textView.getText().toString().trim(),textViewEpisode.getText().toString().trim(),gambar,getIntent().getStringExtra("link"));
        });
        // The first load; the "link" extra must be present, and every occurrence of the one prefix
        // is stripped from it before the fetch.
        new ParsePageTask().execute(getIntent().getStringExtra("link").replaceAll("https://www.animeindo.cc", ""));
    }
    private void simpanFavorite(String id, String judul, String eps, String gambar, String link) {
        myDB.tambahFavourite(link,judul,eps,gambar,link);
    }
    private String getLinkDetail(String link){
        // Only a navigation href with nothing between the slashes is rebuilt from the intent link;
        // any other href is returned unchanged.
        if (link.equals("/anime//")){
            String[] split = getIntent().getStringExtra("link").replaceAll("https://www.animeindo.cc", "").split("-episode-");
            // For example, a link of the site prefix plus "foo-episode-3" splits to the prefix
            // plus "foo", which becomes "/anime/foo/".
            link = split [0].replaceAll("https://anime-indo.cc/","/anime/") +"/";
            Log.i("hasilSplit",link);
        }
        return link;
    }

    private void loadVideo(String elements) {
        new AdBlockerWebView.init(this).initializeWebView(webView);
        // Requests go out with a desktop Safari user agent instead of the WebView default.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12) AppleWebKit/602.1.50 (KHTML, like Gecko) Version/10.0 Safari/602.1.50");
        Log.i("getUrlPutar",elements);
        if(elements.startsWith("//gdriveplayer")){
            webView.loadUrl("http:"+elements);
            linkEmbed = "http:"+elements;
        }else{
            webView.loadUrl(elements);
            linkEmbed = elements;
        }
        webView.getSettings().setJavaScriptEnabled(true);

        // The chrome client handles full-screen video and ends the refresh spinner.
        webView.setWebChromeClient(new WebChromeClientCustom());

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("getsssssssurl",url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("urlpenganggu",url);
                if (url.equals(linkEmbed)){
                    Toast.makeText(EpisodeActivity.this, "ke sama", Toast.LENGTH_SHORT).show();
                    view.getSettings().setJavaScriptEnabled(false);
                    view.loadUrl(url);
                    Log.i("urlpengangguTrue",url);
                    return true;
                }else{
                    Toast.makeText(EpisodeActivity.this, "ke beda", Toast.LENGTH_SHORT).show();
                    view.getSettings().setJavaScriptEnabled(false);
                    Log.i("urlpengangguFalse",url);
                    return false;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                webView.reload();
                super.onReceivedError(view, request, error);
            }

        });

        // This client is set last, so it is the one that serves the WebView's requests and
        // navigations.
        webView.setWebViewClient(new Browser_home());
    }
    /**
     * Blocks ad requests and keeps the WebView on the loaded player page.
     */
    private class Browser_home extends WebViewClient{
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Requests that the ad-blocking library flags get an empty response; all others take
            // the default path and load normally.
            return AdBlockerWebView.blockAds(view,url) ? AdBlocker.createEmptyResource() :
                    super.shouldInterceptRequest(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("urlpenganggu",url);
            // Returning true cancels each navigation the page starts, so clicks inside the player
            // cannot move the WebView to another page.
            return true;
        }
    }
    /**
     * Downloads the page off the UI thread and parses the result on it.
     */
    class ParsePageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try{
                // A page without an element of id wasu makes e null, so the select throws. That
                // error, like any network error, is caught and turned into an empty string, so
                // onPostExecute always receives a non-null string.
                Document doc = Jsoup.connect(strings[0]).get();
                Element e = doc.getElementById("wasu");
                Elements elements = e.select("div#content-wrap");
                return elements.select("div.ngiri").toString();
            }catch (Exception exception){
                return "";
            }

        }
        @Override
        protected void onPostExecute(String s) {
            try{
                // The content area is shown even when the fetch failed; in that case the parse
                // below finds nothing.
                relative.setVisibility(View.VISIBLE);

                Document doc = Jsoup.parse(s);
                Log.i("getFrame",doc.getElementsByClass("menu").select("iframe").attr("src"));
                // cari link putaran video
                Elements servers = doc.getElementsByClass("menu").select("div.servers");
                Elements elementsServer = servers.select("a");

                //cari judul
                Elements elementsDetail = doc.getElementsByClass("detail");

                // Walks the server links in order. The first link whose data-video starts with one
                // of the two known prefixes is loaded and ends the loop, and each non-matching
                // entry reloads the first server along the way. For [A, B] where only B matches, A
                // loads at i=0 and B replaces it at i=1. With no match the first server stays
                // loaded, and with no links no video loads and the spinner keeps running.
                for (int i=0; i<elementsServer.size(); i++){
                    // mecari putaran di gdrive-player
                    if(elementsServer.get(i).attr("data-video").startsWith("//gdriveplayer")){
                        loadVideo(elementsServer.get(i).attr("data-video"));
                        break;
                        // mecari putaran di mp4upload.com
                    }else if(elementsServer.get(i).attr("data-video").startsWith("https://www.mp4upload.com")){
                        loadVideo(elementsServer.get(i).attr("data-video"));
                        break;
                    }else{
                        loadVideo(elementsServer.get(0).attr("data-video"));
                    }
                    Log.i("frameget",elementsServer.get(i).attr("data-video"));
                }

                // Elements.attr reads the first matched img that has a src and gives an empty
                // string when none does.
                gambar = elementsDetail.select("img").attr("src");
                // The src is appended to the site root, so a src of img/a.jpg is loaded from
                // img/a.jpg under that root.
                Glide.with(EpisodeActivity.this).load("https://anime-indo.cc/"+gambar).into(imageView);
                // The series title from the intent is cut out of the bold text: with title Foo and
                // bold text "Foo Episode 3", the episode label becomes " Episode 3".
                textViewEpisode.setText(elementsDetail.select("strong").text().replace(getIntent().getStringExtra("judul"),""));
                // The description is all the text of the detail block minus the bold heading.
                textViewDeskripsi.setText(elementsDetail.text().replace(elementsDetail.select("strong").text(),""));
                Log.i("getHtml", elementsDetail.toString());
                Elements elementsNav = doc.getElementsByClass("menu").select("div.nav").select("a");
                // With two or more nav links the second one is used, otherwise the only one. When
                // there are none, first() yields null and the resulting NullPointerException is
                // caught, which leaves detail null.
                if (elementsNav.size() > 1){
                        detail = getLinkDetail(elementsNav.get(1).attr("href"));
                }else{
                    detail = getLinkDetail(elementsNav.first().attr("href"));
                }
            }catch (NullPointerException | IndexOutOfBoundsException | IllegalArgumentException e){
                // Any of these errors stops parsing at the point reached; fields set before it
                // keep their new values.
                e.getMessage();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView's back-forward list is stored in the same bundle and read back in
        // onRestoreInstanceState.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    /**
     * Hides the status and navigation bars and lays content out behind them; the immersive flag
     * keeps the bars hidden until the user swipes from an edge.
     */
    private static final int FULL_SCREEN_SETTING = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;

    /**
     * Moves the WebView's full-screen video view onto the window's decor view and back, saving the
     * screen state it overrides.
     */
    private class WebChromeClientCustom extends WebChromeClient {
        /**
         * mCustomView is non-null while full screen is active; onShowCustomView captures the two
         * original values so onHideCustomView can restore them.
         */
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        WebChromeClientCustom() {}


        @Override
        public void onHideCustomView() {
            ((FrameLayout) EpisodeActivity.this.getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            // Restores the UI flags that were saved when full screen began.
            EpisodeActivity.this.getWindow().getDecorView().setSystemUiVisibility (this.mOriginalSystemUiVisibility);
            EpisodeActivity.this.setRequestedOrientation(this.mOriginalOrientation);
            // Tells the WebView that the custom view is gone so the player can leave full screen.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
            // This call comes after the restore above, so the screen always ends in portrait
            // whatever orientation was saved.
            EpisodeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        @SuppressLint("SourceLockedOrientationActivity")
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // A second show request while a view is up closes the current view instead of stacking
            // another.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // Saved before the flags and orientation change so the hide path can undo them.
            this.mOriginalSystemUiVisibility = EpisodeActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = EpisodeActivity.this.getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) EpisodeActivity.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            EpisodeActivity.this.getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTING);
            // Forces landscape for playback; onHideCustomView switches back.
            EpisodeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // When the bars reappear after a swipe, updateControls refits the view and hides them
            // again.
            mCustomView.setOnSystemUiVisibilityChangeListener(visibility -> updateControls());
        }

        // manually update the layout params
        void updateControls() {
            // Resets any margins and size changes so the video view again fills the decor view.
            FrameLayout.LayoutParams paramsNotFullscreen = (FrameLayout.LayoutParams) mCustomView.getLayoutParams();
            paramsNotFullscreen.bottomMargin = 0;
            paramsNotFullscreen.topMargin = 0;
            paramsNotFullscreen.leftMargin = 0;
            paramsNotFullscreen.rightMargin = 0;
            paramsNotFullscreen.height = FrameLayout.LayoutParams.MATCH_PARENT;
            paramsNotFullscreen.width = FrameLayout.LayoutParams.MATCH_PARENT;
            mCustomView.setLayoutParams(paramsNotFullscreen);
            EpisodeActivity.this.getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTING);
        }


        @Override
        public Bitmap getDefaultVideoPoster() {

            // A blank 10 by 10 bitmap serves as the poster shown before playback.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }


        public void onProgressChanged(WebView view, int newProgress) {
            // Any value above 90 ends the spinner, so it stops a little before the page reports
            // 100.
            if(newProgress>90){
                swipe.setRefreshing(false);
                Log.i("WebViewProg",String.valueOf(newProgress));
            }
            super.onProgressChanged(view, newProgress);

        }
    }
}
