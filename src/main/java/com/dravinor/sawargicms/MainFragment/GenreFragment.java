/*
 * Lists anime genres in a three-column grid and opens CategoryActivity for the genre the user
 * taps. initArray parses a fixed block of genre markup with Jsoup, not a fetched page. It fills
 * two parallel lists of names and paths, which the inner ListAdapter reads by the same index. The
 * adapter remembers the last tapped row and colors that row differently from the others whenever
 * rows are bound again.
 */
package com.dravinor.sawargicms.MainFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.sawargicms.Activity.CategoryActivity;
import com.dravinor.sawargicms.R;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GenreFragment extends Fragment {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ListAdapter listAdapter;
    /**
     * Parallel to arrayLinkCategory: entry i here is the visible name, and entry i there is its
     * path, so the two lists must grow together. Both are instance fields that are never cleared,
     * so running onCreateView again on the same fragment instance appends every genre a second
     * time.
     */
    private final ArrayList<String> arrayCategory = new ArrayList<>();
    private final ArrayList<String> arrayLinkCategory = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // The adapter holds these same list objects, so filling them later in initArray only needs
        // a notify call to show the data.
        listAdapter = new ListAdapter(arrayCategory, arrayLinkCategory);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(listAdapter);
        // Runs after the adapter is created, because initArray ends by calling
        // notifyDataSetChanged on listAdapter.
        initArray();
        return view;
    }

    private void initArray() {
        Document html = Jsoup.parse("<div class=\"list-genre\"><div class=\"letter\"style=\"background:#bcc1db;color:#0924\">A</div><div class=\"bungkus\"><a href=\"/genres/action/\"> Action</a><a href=\"/genres/adventure/\"> Adventure</a></div><div class=\"letter\" style=\"background:#fff;color:#ff0073\">C</div><div class=\"bungkus\"><a href=\"/genres/cars/\"> Cars</a><a href=\"/genres/comedy/\"> Comedy</a><a href=\"/genres/crime/\"> Crime</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">D</div><div class=\"bungkus\"><a href=\"/genres/dementia/\"> Dementia</a><a href=\"/genres/demons/\"> Demons</a><a href=\"/genres/detective/\"> Detective</a><a href=\"/genres/donghua/\"> Donghua</a><a href=\"/genres/drama/\"> Drama</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">E</div><div class=\"bungkus\"><a href=\"/genres//\"> </a></div><div class=\"letter\" style=\"background:#fff;color:#000\">F</div><div class=\"bungkus\"><a href=\"/genres/family/\"> Family</a><a href=\"/genres/fantasy/\"> Fantasy</a><a href=\"/genres/friendship/\"> Friendship</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">G</div><div class=\"bungkus\"><a href=\"/genres/game/\"> Game</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">H</div><div class=\"bungkus\"><a href=\"/genres//\"> </a><a href=\"/genres/historical/\"> Historical</a><a href=\"/genres/horror/\"> Horror</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">J</div><div class=\"bungkus\"><a href=\"/genres/josei/\"> Josei</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">K</div><div class=\"bungkus\"><a href=\"/genres/kids/\"> Kids</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">L</div><div class=\"bungkus\"><a href=\"/genres/life/\"> Life</a><a href=\"/genres/live-action/\"> Live Action</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">M</div><div class=\"bungkus\"><a href=\"/genres/magic/\"> Magic</a><a href=\"/genres/martial-arts/\"> Martial Arts</a><a href=\"/genres/mecha/\"> Mecha</a><a href=\"/genres/melodrama/\"> Melodrama</a><a href=\"/genres/military/\"> Military</a><a href=\"/genres/movie/\"> Movie</a><a href=\"/genres/music/\"> Music</a><a href=\"/genres/mystery/\"> Mystery</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">P</div><div class=\"bungkus\"><a href=\"/genres/parody/\"> Parody</a><a href=\"/genres/police/\"> Police</a><a href=\"/genres/psychological/\"> Psychological</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">R</div><div class=\"bungkus\"><a href=\"/genres/romance/\"> Romance</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">S</div><div class=\"bungkus\"><a href=\"/genres/samurai/\"> Samurai</a><a href=\"/genres/school/\"> School</a><a href=\"/genres/sci-fi/\"> Sci-Fi</a><a href=\"/genres/seinen/\"> Seinen</a><a href=\"/genres/shoujo/\"> Shoujo</a><a href=\"/genres/shoujo-ai/\"> Shoujo Ai</a><a href=\"/genres/shounen/\"> Shounen</a><a href=\"/genres/shounen-ai/\"> Shounen Ai</a><a href=\"/genres/slice-of-lice/\"> Slice of Lice</a><a href=\"/genres/slice-of-life/\"> Slice of Life</a><a href=\"/genres/space/\"> Space</a><a href=\"/genres/sport/\"> Sport</a><a href=\"/genres/sports/\"> Sports</a><a href=\"/genres/super-power/\"> Super Power</a><a href=\"/genres/supernatural/\"> Supernatural</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">T</div><div class=\"bungkus\"><a href=\"/genres/thriller/\"> Thriller</a><a href=\"/genres/tokusatsu/\"> Tokusatsu</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">V</div><div class=\"bungkus\"><a href=\"/genres/vampire/\"> Vampire</a></div><div class=\"letter\" style=\"background:#fff;color:#000\">Y</div><div class=\"bungkus\"><a href=\"/genres/youth/\"> Youth</a></div></div>");
        // Selects every anchor inside the list-genre element in document order, so the grid shows
        // genres in markup order. The letter headings are div elements and are not selected.
        Elements anchors = html.getElementsByClass("list-genre").select("a");
        for (int i = 0; i < anchors.size(); i++) {
            // Jsoup's text() trims and collapses whitespace. An anchor whose only content is a
            // single space, such as those pointing at /genres//, yields an empty string and is
            // skipped. An anchor with text " Action" yields Action, with the path /genres/action/.
            if (!anchors.get(i).text().equals("")) {
                arrayCategory.add(anchors.get(i).text());
                arrayLinkCategory.add(anchors.get(i).attr("href"));
            }
        }
        // A single notify after the loop refreshes the grid with all the collected genres at once.
        listAdapter.notifyDataSetChanged();
    }

    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        /**
         * Index of the last tapped row, where -1 means no row is highlighted. The value lasts only
         * as long as this adapter instance.
         */
        int row_index = -1;
        private final ArrayList<String> arrayCategory;
        private final ArrayList<String> arrayLinkCategory;

        /**
         * Keeps the fragment's own lists rather than copies, so additions made there appear here
         * after a notify.
         */
        public ListAdapter(ArrayList<String> arrayCategory, ArrayList<String> arrayLinkCategory) {
            this.arrayCategory = arrayCategory;
            this.arrayLinkCategory = arrayLinkCategory;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Reuses the list_episode row layout, whose ids textView and row_linrLayout the
            // ViewHolder looks up.
            View view = layoutInflater.inflate(R.layout.list_episode, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // position is the value passed at bind time, and the click listener below captures it.
            holder.textViewText.setText(arrayCategory.get(position));
            holder.row_linearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing the index and calling notifyDataSetChanged rebinds every visible
                    // row. This clears the previous highlight and gives the tapped row the
                    // selected color before the new screen opens.
                    row_index = position;
                    notifyDataSetChanged();
                    Intent intent = new Intent(getActivity(), CategoryActivity.class);
                    // The stored path is joined to a fixed site base; for example, /genres/action/
                    // becomes the base followed by that path.
                    intent.putExtra("link", "https://anime-indo.cc" + arrayLinkCategory.get(position));
                    startActivity(intent);
                }
            });
            // Both branches set a color because holders are recycled; without the else branch, a
            // reused view could keep another row's highlight.
            if (row_index == position) {
                holder.row_linearlayout.setBackgroundColor(Color.parseColor("#21133a"));
            } else {
                holder.row_linearlayout.setBackgroundColor(Color.parseColor("#210751"));
            }
        }

        @Override
        public int getItemCount() {
            // Counts names only, which relies on both lists having the same length.
            return arrayCategory.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Assigned once in the constructor and reused on every bind of this holder.
             */
            TextView textViewText;
            RelativeLayout row_linearlayout;

            public ViewHolder(View itemView) {
                super(itemView);
                textViewText = itemView.findViewById(R.id.textView);
                // row_linrLayout in list_episode must be a RelativeLayout; any other type throws
                // ClassCastException.
                row_linearlayout = itemView.findViewById(R.id.row_linrLayout);
            }
        }
    }


}
