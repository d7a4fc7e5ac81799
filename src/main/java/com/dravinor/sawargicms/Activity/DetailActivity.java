/*
 * Shows one title's detail page, scraped from the address in the "link" extra: cover and header
 * image, name, genres, a collapsible description and a three-column grid of episode buttons. As in
 * the category screen, ParsePageTask fetches and narrows the HTML in the background, and
 * onPostExecute fills the views on the main thread. Episode labels and hrefs live in two parallel
 * lists owned by the activity and passed by reference to ListAdapter, so index i in one always
 * matches index i in the other. Tapping an episode highlights it and opens EpisodeActivity with
 * the absolute episode address, the displayed title and a "from" marker.
 */
package com.dravinor.sawargicms.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravinor.sawargicms.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DetailActivity extends AppCompatActivity {

    private ImageView imageView;
    private RelativeLayout relative;
    private SwipeRefreshLayout swipe;
    private ImageView imageViewheader;
    private TextView textViewJudul;
    private TextView textViewGenre;
    private TextView textViewDeskripsi;
    private TextView textViewMore;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * This list is kept parallel to arrayLinkEpisode: both are cleared and appended together so
     * that their positions stay aligned for the adapter.
     */
    private final ArrayList<String> arrayepisode = new ArrayList<>();
    private final ArrayList<String> arrayLinkEpisode = new ArrayList<>();
    private ListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        imageView = findViewById(R.id.imageView);
        relative = findViewById(R.id.relative);

        swipe = findViewById(R.id.swipe);
        swipe.setRefreshing(true);

        imageViewheader = findViewById(R.id.imageViewheader);
        textViewJudul = findViewById(R.id.textViewJudul);
        textViewGenre = findViewById(R.id.textViewGenre);
        textViewDeskripsi = findViewById(R.id.textViewDeskripsi);
        recyclerView = findViewById(R.id.recyclerView);

        listAdapter = new ListAdapter(arrayepisode, arrayLinkEpisode);
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);

        textViewMore = findViewById(R.id.textViewMore);
        textViewMore.setOnClickListener(new View.OnClickListener() {
            // The toggle state lives in this listener and starts collapsed, so the first tap
            // expands the description.
            boolean isTextViewClicked = false;

            @Override
            public void onClick(View v) {
                if (isTextViewClicked) {
                    // When collapsed, the description shows two lines. When expanded,
                    // Integer.MAX_VALUE lifts the limit, and the label switches to the opposite
                    // action.
                    textViewDeskripsi.setMaxLines(2);
                    isTextViewClicked = false;
                    textViewMore.setText("Lebih");
                } else {
                    textViewDeskripsi.setMaxLines(Integer.MAX_VALUE);
                    isTextViewClicked = true;
                    textViewMore.setText("Sedikit");
                }
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new ParsePageTask().execute(getIntent().getStringExtra("link"));
            }
        });

        new ParsePageTask().execute(getIntent().getStringExtra("link"));
    }

    class ParsePageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The page is narrowed to div.ngirix. Any failure yields an empty string, so the
                // views are still revealed and the spinner is still stopped.
                return Jsoup.connect(strings[0]).get().getElementById("wasu").select("div#content-wrap").select("div.ngirix").toString();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                swipe.setRefreshing(false);
                relative.setVisibility(View.VISIBLE);

                Document document = Jsoup.parse(s);
                Elements elementsDetail = document.getElementsByClass("detail");
                // The image src is site-relative, so the site's base address is prefixed. For
                // example, a src of "/img/a.jpg" is loaded as the base address followed by
                // "/img/a.jpg".
                String img = "https://anime-indo.cc" + elementsDetail.select("img").attr("src");

                Glide.with(DetailActivity.this).load(img).into(imageView);
                Glide.with(DetailActivity.this).load(img).into(imageViewheader);

                String judul = elementsDetail.select("h2").text();
                textViewJudul.setText(judul);

                Elements elementsGenre = elementsDetail.select("li");
                // The field is reset before appending so that a refresh does not repeat genres.
                // Each li adds its text plus a space, giving for example "Action Comedy " with a
                // trailing space.
                textViewGenre.setText("");
                for (int i = 0; i < elementsGenre.size(); i++) {
                    String genre = elementsGenre.get(i).text();
                    textViewGenre.append(genre + " ");
                }

                String deskripsi = elementsDetail.select("p").text();
                Log.i("getHtml", deskripsi);
                textViewDeskripsi.setText(deskripsi);

                Elements elementsEpisode = document.getElementsByClass("ep").select("a");
                arrayepisode.clear();
                arrayLinkEpisode.clear();
                // The loop walks from the last link down to index 1, and index 0 is appended
                // afterwards, so the grid shows the links in reverse page order. With page links
                // A, B, C, the loop adds C and B, then A, giving C, B, A.
                for (int i = elementsEpisode.size() - 1; i > 0; i--) {
                    String ep = elementsEpisode.get(i).text();
                    String link = elementsEpisode.get(i).select("a").attr("href");
                    arrayepisode.add(ep);
                    arrayLinkEpisode.add(link);
                }

                // When there are no episode links, first() returns null. The NullPointerException
                // is caught below, so the lists stay empty and notifyDataSetChanged is not called.
                arrayepisode.add(elementsEpisode.first().text());
                arrayLinkEpisode.add(elementsEpisode.first().select("a").attr("href"));

                listAdapter.notifyDataSetChanged();
            } catch (NullPointerException | IndexOutOfBoundsException | IllegalArgumentException e) {
                e.getMessage();
            }
        }
    }

    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        private final ArrayList<String> episode;
        private final ArrayList<String> linkEpisode;
        /**
         * Holds the adapter position of the last tapped episode; -1 means that no row is
         * highlighted.
         */
        int row_index = -1;

        public ListAdapter(ArrayList<String> episode, ArrayList<String> linkEpisode) {
            this.episode = episode;
            this.linkEpisode = linkEpisode;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_episode, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.textViewText.setText(episode.get(position));

            holder.row_linearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped position is stored before notifyDataSetChanged so that every
                    // visible row rebinds and only this one gets the highlight colour.
                    row_index = position;
                    notifyDataSetChanged();
                    Intent intent = new Intent(DetailActivity.this, EpisodeActivity.class);
                    // Episode hrefs are site-relative, so the base address is prefixed. The title
                    // is trimmed because textViewJudul may carry surrounding whitespace from the
                    // scraped heading.
                    intent.putExtra("link", "https://anime-indo.cc" + linkEpisode.get(position));
                    intent.putExtra("judul", textViewJudul.getText().toString().trim());
                    intent.putExtra("from", "main");
                    startActivity(intent);
                }
            });

            // Both branches set a colour because recycled holders can still carry the highlight
            // from a position they showed before.
            if (row_index == position) {
                holder.row_linearlayout.setBackgroundColor(Color.parseColor("#03DAC5"));
            } else {
                holder.row_linearlayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
        }

        @Override
        public int getItemCount() {
            return episode.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textViewText;
            RelativeLayout row_linearlayout;

            /**
             * The text and row views are looked up once per holder, so onBindViewHolder only sets
             * text, colour and the click listener.
             */
            public ViewHolder(View itemView) {
                super(itemView);

                textViewText = itemView.findViewById(R.id.textView);
                row_linearlayout = itemView.findViewById(R.id.row_linrLayout);
            }
        }
    }
}
