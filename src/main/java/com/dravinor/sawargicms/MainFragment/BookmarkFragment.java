/*
 * Shows saved favorites in a two-column grid. onCreateView builds a fresh list and adapter and
 * stores them in static fields. initVideoItem then fills the list from MyDatabaseHelper.
 * initVideoItem must run only after onCreateView, because it uses the helper, list and adapter
 * created there.
 */
package com.dravinor.sawargicms.MainFragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.sawargicms.Adapter.post_adapter_favorite;
import com.dravinor.sawargicms.Database.MyDatabaseHelper;
import com.dravinor.sawargicms.Model.Item;
import com.dravinor.sawargicms.R;

import java.util.ArrayList;

public class BookmarkFragment extends Fragment {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Static, so each new view replaces the list and adapter of any earlier one.
     */
    public static ArrayList<Item> itemArrayList;
    public static post_adapter_favorite post_adapter_favorite;
    private MyDatabaseHelper myDB;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myDB = new MyDatabaseHelper(getActivity());
        View v = inflater.inflate(R.layout.fragment_bookmark, container, false);
        itemArrayList = new ArrayList<>();
        recyclerView = v.findViewById(R.id.recyclerView);
        post_adapter_favorite = new post_adapter_favorite(getActivity(), itemArrayList);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setAdapter(post_adapter_favorite);
        recyclerView.setLayoutManager(gridLayoutManager);
        return v;
    }

    public void initVideoItem() {
        try {
            // Rows are appended without clearing the list first, so calling this twice shows each
            // favorite twice.
            Cursor cursor = myDB.readAllDataFavorite();
            if (cursor.getCount() == 0) {
                Toast.makeText(getActivity(), "Tidak Ada Anime Yang di Tandai", Toast.LENGTH_SHORT).show();

            } else {
                while (cursor.moveToNext()) {
                    // Arguments follow the table columns: 1 title, 3 gambar with the site base
                    // prepended, 2 eps with the words Episode and Sub Indo removed, and 4 link.
                    // For an eps of Episode 5 Sub Indo, the result is " 5 ", because the spaces
                    // remain.
                    itemArrayList.add(new Item(
                            cursor.getString(1), "https://anime-indo.cc" + cursor.getString(3),
                            cursor.getString(2).replace("Episode", "").replace("Sub Indo", ""), cursor.getString(4)
                    ));
                    Log.i("getJudul", cursor.getString(3));
                    // Called for each row inside the loop, so the grid refreshes after every added
                    // item.
                    post_adapter_favorite.notifyDataSetChanged();
                }
            }
            // Reached on both the empty and the filled path.
            cursor.close();
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
        }
    }

}
