/*
 * Fills the home screen with two lists scraped from HTML pages under BASE_URL: a two-column grid
 * of latest entries and a horizontal row of popular entries. ParsePageTask downloads a page off
 * the main thread and keeps only its content container. Back on the main thread it parses that
 * HTML into Item and Item_Popular objects and appends them to the lists the adapters hold.
 * Pull-to-refresh clears both lists and reloads the root page, while scrolling to the bottom loads
 * the next numbered page. The scroll listener and the task share pageView and isScrollig to choose
 * the page and to allow one paged load at a time.
 */
package com.dravinor.sawargicms.MainFragment;

import static com.dravinor.sawargicms.Utils.Config.BASE_URL;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravinor.sawargicms.Adapter.post_adapter;
import com.dravinor.sawargicms.Adapter.post_adapter_popular;
import com.dravinor.sawargicms.Model.Item;
import com.dravinor.sawargicms.Model.Item_Popular;
import com.dravinor.sawargicms.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HomeFragment extends Fragment {

    private RecyclerView recyclerViewTerbaru, recyclerViewPopular ;
    private ArrayList<Item> itemTerbaru;
    private ArrayList <Item_Popular> item_populars;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private post_adapter_popular post_adapter_popular;
    private post_adapter post_adapter;
    private NestedScrollView nestedScrollView;
    private FloatingActionButton floatActionButton;
    private SwipeRefreshLayout swipe;
    /**
     * Read from the grid layout manager on each scroll that reaches the bottom, to tell whether
     * the last grid item is on screen.
     */
    int currentItems, totalItems,scrollOutItems;
    /**
     * Next numbered page to request; the root page is fetched first, so paging starts at 2.
     * onPostExecute also reads it to decide whether to build the popular row.
     */
    int pageView = 2;
    /**
     * True when no paged load is pending; set false when one starts and back to true in
     * onPostExecute, so repeated scroll events at the bottom do not queue duplicate requests.
     */
    Boolean isScrollig = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerViewTerbaru = view.findViewById(R.id.recyclerViewTerbaru);
        floatActionButton = view.findViewById(R.id.floatActionButton);
        itemTerbaru = new ArrayList<>();
        nestedScrollView = view.findViewById(R.id.nestedScrollView);

        swipe = view.findViewById(R.id.swipe);
        // The spinner stays on until the first ParsePageTask finishes.
        swipe.setRefreshing(true);
        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        // The adapters hold these same list instances, so later adds and clears only need a notify
        // call.
        post_adapter = new post_adapter(getActivity(), itemTerbaru);
        recyclerViewTerbaru.setLayoutManager(gridLayoutManager);
        recyclerViewTerbaru.setAdapter(post_adapter);

        recyclerViewPopular = view.findViewById(R.id.recyclerViewPopular);
        item_populars = new ArrayList<Item_Popular>();
        post_adapter_popular = new post_adapter_popular(getActivity(), item_populars);
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

        recyclerViewPopular.setAdapter(post_adapter_popular);
        recyclerViewPopular.setLayoutManager(linearLayoutManager);





        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page lets the next scroll load ask for page 2 again, and lets
                // onPostExecute rebuild the popular row.
                pageView = 2;
                itemTerbaru.clear();
                item_populars.clear();

                post_adapter.notifyDataSetChanged();
                post_adapter_popular.notifyDataSetChanged();
                new ParsePageTask().execute(BASE_URL+"/");
            }
        });


        // The grid sits inside this NestedScrollView, so paging is driven by the outer scroll
        // position rather than the RecyclerView's own scrolling.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (scrollY > oldScrollY) {
                    floatActionButton.hide();
                } else {
                    floatActionButton.show();
                }

                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The bottom is reached when the offset reaches content height minus viewport
                    // height. For example, 3000 px of content in a 1000 px viewport triggers at
                    // scrollY 2000, and only on downward movement.
                    if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() &&
                            scrollY > oldScrollY) {
                        currentItems = gridLayoutManager.getChildCount();
                        totalItems = gridLayoutManager.getItemCount();
                        scrollOutItems = gridLayoutManager.findFirstVisibleItemPosition();

                        if(isScrollig){
                            // For example, 6 children laid out from position 14 of 20 items gives
                            // 6 + 14 = 20, so the next page is loaded.
                            if(currentItems + scrollOutItems == totalItems){
                                Toast.makeText(getActivity(), "Memuat Anime Lainya...", Toast.LENGTH_SHORT).show();
                                swipe.setRefreshing(true);
                                // Post-increment requests the current page and then advances, so
                                // the first load is /page/2/ and the next is /page/3/.
                                new ParsePageTask().execute(BASE_URL+"/page/" + pageView++ + "/");
                                isScrollig = false;
                            }
                        }

                    }
                }
            }
        });

        floatActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nestedScrollView.scrollTo(0,0);
            }
        });

        new ParsePageTask().execute(BASE_URL+"/");

        return view;
    }


    class ParsePageTask extends AsyncTask<String,Void,String> {


        protected String doInBackground(String... strings) {
            try {

                // Any failure, including a network error or a missing "wasu" element that yields
                // null, is caught below and becomes an empty string.
                Document pagesrc = Jsoup.connect(strings[0]).get();
                Element pagecontainer = pagesrc.getElementById("wasu");

                Elements konten = pagecontainer.select("div#content-wrap");
                // String.valueOf on Elements gives their outer HTML, which onPostExecute parses
                // again.
                return String.valueOf(konten);
            } catch (Exception e) {
                return "";
            }
        }

        protected void onPostExecute(String str) {
            // Re-enabled even after a failed fetch, so a later scroll can try again.
            isScrollig = true;
            Log.i("getHtml",str);

            try{

                nestedScrollView.setVisibility(View.VISIBLE);
                swipe.setRefreshing(false);
                // An empty string parses to a document with no matching nodes, so nothing is
                // added.
                Document doc = Jsoup.parse(str);
                Elements terbaru = doc.getElementsByClass("ngiri").select("div.menu").select("a");

                for(int i =0; i < terbaru.size(); i++){
                    String title = terbaru.get(i).select("p").text();
                    String img = terbaru.get(i).select("img").attr("data-original");
                    String desc = terbaru.get(i).select("span").text();
                    String link = terbaru.get(i).attr("href");
                    itemTerbaru.add(new Item(title,img,desc,link));
                    post_adapter.notifyDataSetChanged();
                }

                // pageView is still 2 only for loads started from onCreateView or a refresh,
                // because a scroll load increments it before its task finishes. This way the
                // popular row is built once per refresh.
                if(pageView == 2){
                    Elements populer = doc.getElementsByClass("nganan").select("div.menu").select("table");
                    for(int i=0; i < populer.size(); i++){
                        // Each table gives a title from its zvidesc cell, and an image and link
                        // from its zvithumb cell.
                        String t = populer.get(i).select("tr").select("td.zvidesc").select("a").text();
                        String ig = populer.get(i).select("tr").select("td.zvithumb").select("a").select("img").attr("src");
                        String url = populer.get(i).select("tr").select("td.zvithumb").select("a").attr("href");
                        item_populars.add(new Item_Popular(t,ig,url));
                    }
                    post_adapter_popular.notifyDataSetChanged();
                }

            }
            catch (NullPointerException | IndexOutOfBoundsException e){
                // Parse errors from missing nodes are swallowed, and the lists keep whatever was
                // added before the error.
                e.getMessage();
            }
        }

    }


}
