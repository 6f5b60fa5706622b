/*
 * Shows AppItem entries as cards, giving the first three positions the list_appstore2 layout and
 * every later position list_appstore. getItemViewType maps a position to type 1 or 2, and
 * onCreateViewHolder inflates the layout for that type. It also records the Context and
 * DisplayMetrics that onBindViewHolder uses to size the card, load the logo with Glide and wire a
 * tap that opens the item's link.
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

public class AppMultiTypeAdapter extends RecyclerView.Adapter<AppMultiTypeAdapter.MultiTypeViewHolder> {

    public ArrayList<AppItem> items = new ArrayList<>();
    public Context context;
    public DisplayMetrics displayMetrics;

    /**
     * Stores the given list reference, not a copy of its contents, so the adapter reflects changes
     * made to that list once it is notified.
     */
    public AppMultiTypeAdapter(ArrayList<AppItem> items) {

        this.items = items;

    }


    @Override
    public int getItemViewType(int position) {

        // the first three items use the alternate layout
        switch (position) {

            case 0:
                return 1;

            case 1:
                return 1;

            case 2:
                return 1;

            default:
                return 2;

        }
    }

    @Override
    public void onBindViewHolder(MultiTypeViewHolder holder, int position) {

        holder.nameView.setText(items.get(position).getName() + "");

        // Card sizing is the same for both view types: one third of the screen width, and 20 px
        // less in height; a 720 px wide screen gives 240 by 220 px.
        holder.cardView.getLayoutParams().width = displayMetrics.widthPixels / 3;
        holder.cardView.getLayoutParams().height = (displayMetrics.widthPixels / 3) - 20;
        Glide.with(context)
                .load(items.get(position).getLogo())
                .apply(new RequestOptions().placeholder(R.drawable.icon).centerCrop())
                .into(holder.logoView);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link that cannot be parsed or opened is ignored silently, so the tap has no
                // visible effect.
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
    public MultiTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default layout is inflated first and then replaced for types 1 and 2, so any other
        // view type would keep it; Context and DisplayMetrics are stored here because binding
        // needs them.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_appstore, parent, false);
        context = parent.getContext();
        displayMetrics = context.getResources().getDisplayMetrics();

        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_appstore2, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_appstore, parent, false);
        }

        context = parent.getContext();
        return new MultiTypeViewHolder(view);
    }

    /**
     * Both layouts must supply an imglogo ImageView, a txtname TextView and a cardView
     * LinearLayout, since this holder and onBindViewHolder use them for either type.
     */
    public class MultiTypeViewHolder extends RecyclerView.ViewHolder {

        public ImageView logoView;
        public TextView nameView;
        public LinearLayout cardView;

        public MultiTypeViewHolder(View itemView) {
            super(itemView);

            logoView = itemView.findViewById(R.id.imglogo);
            nameView = itemView.findViewById(R.id.txtname);
            cardView = itemView.findViewById(R.id.cardView);


        }
    }

}
