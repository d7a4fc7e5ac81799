/*
 * Shows a two-column grid of entries scraped from the web page whose address arrives in the "link"
 * intent extra. onCreate binds the adapter to the shared item_populars list, then starts a
 * ParsePageTask right away and again on each pull-to-refresh. The task downloads and narrows the
 * page on a background thread and returns the matching HTML as a string. onPostExecute then parses
 * that string on the main thread into Item_Popular entries, refills the list in place and notifies
 * the adapter.
 */
package com.dravinor.sawargicms.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravinor.sawargicms.Adapter.post_adapter_popular;
import com.dravinor.sawargicms.Model.Item_Popular;
import com.dravinor.sawargicms.R;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class CategoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private post_adapter_popular post_adapter_popular;
    private ArrayList<Item_Popular> item_populars;
    private GridLayoutManager gridLayoutManager;
    private SwipeRefreshLayout swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        item_populars = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter keeps this same list object, so onPostExecute must change it in place and
        // then call notifyDataSetChanged rather than assign a new list.
        post_adapter_popular = new post_adapter_popular(this, item_populars);
        gridLayoutManager = new GridLayoutManager(this,2);

        recyclerView.setAdapter(post_adapter_popular);
        recyclerView.setLayoutManager(gridLayoutManager);


        swipe = findViewById(R.id.swipe);
        // The spinner is turned on before the first load; onPostExecute turns it off whether the
        // fetch succeeded or not.
        swipe.setRefreshing(true);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A fresh task is built for each refresh because an AsyncTask instance can be
                // executed only once.
                new ParsePageTask().execute(getIntent().getStringExtra("link"));
            }
        });


        new ParsePageTask().execute(getIntent().getStringExtra("link"));

    }


    class ParsePageTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Any exception here, such as a network failure or a null result from
                // getElementById, becomes an empty string so that onPostExecute still runs and
                // stops the spinner.
                return Jsoup.connect(strings[0]).get().getElementById("wasu").select("div#content-wrap").select("div.ngiri").toString();
            }catch (Exception c){
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            swipe.setRefreshing(false);
            try {
                Document document = Jsoup.parse(s);
                Elements elements = document.getElementsByClass("menu").select("table");
                // Clearing happens only after parsing, so an empty page string leaves an empty
                // grid.
                item_populars.clear();

                for (int i = 0; i < elements.size(); i++) {
                    // Each table becomes one item: the title comes from the td.videsc link text,
                    // the thumbnail from the img src and the link from the td.vithumb href.
                    // Missing parts come back as empty strings from jsoup's text() and attr().
                    String judul = elements.get(i).select("tr").select("td.videsc").select("a").text();
                    String thum = elements.get(i).select("tr").select("td.vithumb").select("a").select("img").attr("src");
                    String link = elements.get(i).select("tr").select("td.vithumb").select("a").attr("href");
                    item_populars.add(new Item_Popular(judul, thum, link));
                }
                Log.i("getThumb",elements.html());
                post_adapter_popular.notifyDataSetChanged();
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                e.getMessage();
            }
        }
    }
}
