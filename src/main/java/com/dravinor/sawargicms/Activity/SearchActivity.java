/*
 * Lists every title from the site's anime list page and filters the list as the user types.
 * ParsePageTask fetches the page and cuts out its main block in the background. Back on the UI
 * thread, it clears and refills the shared item list, opens the search view and re-applies the
 * current query through ListAdapter's filter. The activity's searchItems and the adapter's
 * dataListfull are the same ArrayList, so refilling it changes what the filter searches, while the
 * adapter's own searchItems switches between that list and filtered copies.
 */
package com.dravinor.sawargicms.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravinor.sawargicms.Model.Search_item;
import com.dravinor.sawargicms.R;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private SearchView searchView;
    private SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;
    /**
     * The list that the task fills; the adapter keeps this same object as its full, unfiltered
     * source.
     */
    private ArrayList<Search_item> searchItems;
    private LinearLayoutManager linearLayoutManager;
    private ListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        searchItems = new ArrayList<Search_item>();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        searchView = findViewById(R.id.searchView);
        swipe = findViewById(R.id.swipe);
        recyclerView = findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        listAdapter = new ListAdapter(searchItems);
        recyclerView.setAdapter(listAdapter);

        swipe.setRefreshing(true);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the full download and parse of the list page.
                new ParsePageTask().execute("https://anime-indo.cc/anime-list/");
            }
        });

        new ParsePageTask().execute("https://anime-indo.cc/anime-list/");

    }

    /**
     * Expands the search field, focuses it and routes every text change into the adapter's filter.
     * It runs after each load, so the listener is set again each time.
     */
    private void bukasearchview() {
        searchView.setQueryHint("Search Anime");
        searchView.performClick();
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the default; the results already
                // follow text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                listAdapter.getFilter().filter(s);
                return false;
            }
        });
    }


    class ParsePageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try{
                // Any failure, including a page without the wasu element, yields an empty string
                // rather than null.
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
                // doInBackground never returns null, so the search view opens after every load,
                // failed ones included.
                if (s != null){
                    bukasearchview();
                }
                swipe.setRefreshing(false);
                // Clearing the shared list also empties the filter's source. After a failed fetch
                // the string is empty and nothing is added back, so the list stays empty.
                searchItems.clear();
                listAdapter.notifyDataSetChanged();
                Document doc = Jsoup.parse(s);
                Elements e = doc.getElementsByClass("menu");
                Elements elements = e.select("div.anime-list");
                Elements titles = elements.select("li");
                for (int i = 0;i <titles.size();i++){
                    // Each li yields one item from its anchors' combined text and the first href;
                    // an li without an anchor gives an empty title and link.
                    String title = titles.get(i).select("a").text();
                    String link = titles.get(i).select("a").attr("href");
                    searchItems.add(new Search_item(title,link));
                }
                Log.i("getThumb",titles.html());
                listAdapter.notifyDataSetChanged();
                // Re-runs the current query against the refilled list, so a refresh keeps the
                // user's filter applied.
                listAdapter.getFilter().filter(searchView.getQuery());
            }catch (NullPointerException | IndexOutOfBoundsException e){
                e.getMessage();
            }
        }
    }







    /**
     * Shows searchItems, which is either the full list or the latest filtered list.
     */
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> implements Filterable {
        private List<Search_item> searchItems;
        private final List<Search_item> dataListfull;
        private Filter filter;
        public ListAdapter(List<Search_item> searchItems) {
            this.searchItems = searchItems;
            this.dataListfull = searchItems;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_episode,parent,false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // searchItems here is the adapter's field, so position counts within the filtered list
            // shown.
            holder.textViewText.setText(searchItems.get(position).getTitle());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // A tap passes the full page URL, built from the site root and the stored relative
            // link, with "from" set to MainActivity.
            holder.row_linearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SearchActivity.this,DetailActivity.class);
                    intent.putExtra("link","https://anime-indo.cc"+searchItems.get(position).getLink());
                    intent.putExtra("from","MainActivity");
                    startActivity(intent);
                }
            });

        }
        @Override
        public int getItemCount() {
            return searchItems.size();
        }

        @Override
        public Filter getFilter() {
            // One filter for the list, so that its results come in the order the queries were typed.
            if (filter == null) filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // Runs off the UI thread and matches by case-insensitive substring over the
                    // full list, so "bar" keeps a title "Foo Bar". An empty query returns the full
                    // list object itself.
                    String charString = charSequence.toString();
                    List<Search_item> filtered;
                    if (charString.isEmpty()){
                        filtered = dataListfull;
                    }else{
                        List<Search_item> filterList = new ArrayList<>();
                        for (Search_item row : dataListfull){
                            if (row.getTitle().toLowerCase().contains(charString.toLowerCase())){
                                filterList.add(row);
                            }
                        }
                        filtered = filterList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filtered;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // searchItems changes only here, on the UI thread, just before notifying.
                    searchItems = (ArrayList<Search_item>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            TextView textViewText;
            RelativeLayout row_linearlayout;
            public ViewHolder(View itemView){
                super(itemView);
                textViewText = itemView.findViewById(R.id.textView);
                row_linearlayout = itemView.findViewById(R.id.row_linrLayout);
            }
        }
    }

}
