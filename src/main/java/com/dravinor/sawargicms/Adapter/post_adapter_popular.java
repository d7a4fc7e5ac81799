/*
 * Shows Item_Popular records as title-and-image rows from list_popular and opens DetailActivity on
 * a tap. Both the gambar value and the link get the same fixed site base prepended before use. The
 * list is shared with the caller and read at bind time.
 */
package com.dravinor.sawargicms.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.sawargicms.Activity.DetailActivity;
import com.dravinor.sawargicms.Model.Item_Popular;
import com.dravinor.sawargicms.R;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class post_adapter_popular extends RecyclerView.Adapter<post_adapter_popular.EpisodeViewHolder> {
    /**
     * Kept by reference, so the caller's later additions show up only after it calls a notify
     * method.
     */
    private final ArrayList<Item_Popular> dataList;

    private final Context context;
    View bottom_sheet;
    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;

    public post_adapter_popular(Context context, ArrayList<Item_Popular> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.list_popular, parent, false);
        return new EpisodeViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final EpisodeViewHolder holder, final int position) {

        // Title and image are set on every bind, so a recycled holder does not keep the content of
        // a previous row.
        holder.textViewJudul.setText(dataList.get(position).getJudul());
        // Glide receives the site base plus gambar; for example, a gambar of /img/a.jpg becomes
        // the base followed by /img/a.jpg.
        Glide.with(context).load("https://anime-indo.cc" + dataList.get(position).getGambar()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DetailActivity receives only the link and judul extras; no from extra is set on
                // this path.
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("link", "https://anime-indo.cc" + dataList.get(position).getLink());
                intent.putExtra("judul", dataList.get(position).getJudul());
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list size at call time, so adding items without notifying leaves
        // the RecyclerView out of step with the list.
        return dataList.size();

    }

    /**
     * Holds the two views that list_popular must provide under the ids textViewJudul and
     * imageView.
     */
    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private final TextView textViewJudul;
        private final ImageView imageView;


        public EpisodeViewHolder(View itemView) {
            super(itemView);
            textViewJudul = itemView.findViewById(R.id.textViewJudul);
            imageView = itemView.findViewById(R.id.imageView);

        }
    }
}
