/*
 * Binds a list of Item records to cards built from list_post. Each card shows a title, an optional
 * episode label and an image loaded with Glide, and tapping a card opens EpisodeActivity. The
 * adapter keeps a reference to the caller's list, so the caller must call a notify method after
 * changing that list.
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

import com.dravinor.sawargicms.Activity.EpisodeActivity;
import com.dravinor.sawargicms.Model.Item;
import com.dravinor.sawargicms.R;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class post_adapter extends RecyclerView.Adapter<post_adapter.EpisodeViewHolder> {
    /**
     * Held by reference as passed in; getItemCount and every bind read it directly at call time.
     */
    private final ArrayList<Item> dataList;

    private final Context context;
    View bottom_sheet;
    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;

    public post_adapter(Context context, ArrayList<Item> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params from list_post are applied.
        View view = layoutInflater.inflate(R.layout.list_post, parent, false);
        return new EpisodeViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final EpisodeViewHolder holder, final int position) {
        try {
            // Both branches set visibility because holders are recycled. Without the GONE branch,
            // a row with an empty episode could keep the label of an earlier item. For an episode
            // of 12, the label reads the fixed prefix text followed by 12.
            if (!dataList.get(position).getEpisode().equals("")) {
                holder.textViewEpisode.setVisibility(View.VISIBLE);
                holder.textViewEpisode.setText("Epsiode " + dataList.get(position).getEpisode());
            }else{
                holder.textViewEpisode.setVisibility(View.GONE);
            }

            holder.textViewJudul.setText(dataList.get(position).getJudul());
            // The image address goes to Glide exactly as the item stores it, with no site base
            // added, unlike the link in the click handler.
            Glide.with(context).load(dataList.get(position).getImage()).into(holder.imageView);
        } catch (NullPointerException e) {
            e.getMessage();
        }
        // position is the value captured at bind time, and the listener reads the list again only
        // when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EpisodeActivity.class);
                // The stored link is appended to a fixed site base to form the full address. The
                // from extra tells EpisodeActivity that this list started it.
                intent.putExtra("link", "https://anime-indo.cc" + dataList.get(position).getLink());
                intent.putExtra("judul", dataList.get(position).getJudul());
                intent.putExtra("from", "main");
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();

    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so each bind reuses them without calling findViewById again.
         */
        private final TextView textViewJudul, textViewEpisode;
        private final ImageView imageView;


        public EpisodeViewHolder(View itemView) {
            super(itemView);
            textViewJudul = itemView.findViewById(R.id.textViewJudul);
            textViewEpisode = itemView.findViewById(R.id.textViewEpisode);
            imageView = itemView.findViewById(R.id.imageView);

        }
    }
}
