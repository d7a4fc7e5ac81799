/*
 * Each row is bound first through post_adapter, and then this class sets its own click and
 * long-click handlers, so these are the handlers the row keeps. Both handlers look up the item at
 * the bound position in dataList, which is the same list that was handed to the base adapter.
 */
package com.dravinor.sawargicms.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dravinor.sawargicms.Activity.EpisodeActivity;
import com.dravinor.sawargicms.Database.MyDatabaseHelper;
import com.dravinor.sawargicms.Model.Item;

import java.util.ArrayList;

/**
 * Binds the favourites with post_adapter's row. A tap opens the stored episode, whose link is
 * already the full URL; a long press removes the favourite.
 */
public class post_adapter_favorite extends post_adapter {
    private final ArrayList<Item> dataList;

    private final Context context;

    public post_adapter_favorite(Context context, ArrayList<Item> dataList) {
        super(context, dataList);
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final EpisodeViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EpisodeActivity.class);
                intent.putExtra("link", dataList.get(position).getLink());
                intent.putExtra("judul", dataList.get(position).getJudul());
                // "fav" makes EpisodeActivity hide its save button.
                intent.putExtra("from", "fav");
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The database row is found by the item's link, so it is deleted before the item
                // leaves the list that supplies that link.
                new MyDatabaseHelper(context).deleteOneRowFavorite(dataList.get(position).getLink());
                dataList.remove(position);
                // Rebinding the remaining rows gives every handler its new position. Without it, a
                // handler could read a shifted or out-of-range index.
                notifyDataSetChanged();
                return true;
            }
        });
    }
}
