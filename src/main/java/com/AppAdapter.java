/*
 * Shows a list of AppItem entries as cards, each with a name, a logo loaded by Glide and a tap
 * that opens the item's link. onCreateViewHolder inflates the card layout and stores the parent's
 * Context and DisplayMetrics in fields. onBindViewHolder relies on those fields, which works
 * because RecyclerView creates a holder before it binds one.
 */
package com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.love.slowfastmotion.R;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

    public ArrayList<AppItem> items = new ArrayList<>();
    public Context context;
    public DisplayMetrics displayMetrics;

    /**
     * Keeps the caller's list itself, so later changes to it show up in getItemCount and binding
     * once the adapter is notified.
     */
    public AppAdapter(ArrayList<AppItem> items) {

        this.items = items;

    }


    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {

        holder.nameView.setText(items.get(position).getName() + "");

        // Each card is one third of the screen width and 20 px shorter than it is wide; on a 1080
        // px wide screen that is 360 by 340 px.
        holder.cardView.getLayoutParams().width = displayMetrics.widthPixels / 3;
        holder.cardView.getLayoutParams().height = (displayMetrics.widthPixels / 3) - 20;


        Glide.with(context)
                .load(items.get(position).getLogo())
                .apply(new RequestOptions().placeholder(R.drawable.icon).centerCrop())
                .into(holder.logoView);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener reads the item at the position captured during binding; any failure
                // to parse the link or start an activity for it is swallowed, so the tap then does
                // nothing.
                try {
                    Intent openlink = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getLink()));
                    context.startActivity(openlink);
                } catch (Exception e) {

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_appstore, parent, false);
        context = parent.getContext();
        displayMetrics = context.getResources().getDisplayMetrics();
        return new AppViewHolder(view);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView logoView;
        public TextView nameView;
        public LinearLayout cardView;

        public AppViewHolder(View itemView) {
            super(itemView);

            logoView = itemView.findViewById(R.id.imglogo);
            nameView = itemView.findViewById(R.id.txtname);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

}
