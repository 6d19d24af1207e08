/*
 * Category chips whose selection lives in the HoriCate items, not in the adapter. onBindViewHolder
 * styles each chip by getSelected and loads its image with Glide. A tap rewrites the selected flag
 * on every item, redraws, and broadcasts "categor" with no extras, so the intent itself says
 * nothing about which chip was chosen.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.Model.HoriCate;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.List;

/**
 * Home category chips. A tap makes that chip the only selected one and sends "categor"; the
 * receiver reads the selection back from the same list.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    private List<HoriCate> myCats;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            name = view.findViewById(R.id.txtname);
        }
    }

    public CategoriesAdapter(List<HoriCate> cats, Context cn) {
        this.myCats = cats;
        this.context = cn;
    }

    @Override
    public CategoriesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoriesAdapter.MyViewHolder holder, final int position) {
        final HoriCate detail = myCats.get(position);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(typeface);
        holder.name.setText(detail.getName());

        // Both branches set the background and the text color, because a recycled holder would
        // otherwise keep the previous chip's look.
        if (detail.getSelected()) {
            holder.itemView.setBackgroundResource(R.drawable.btnselected);
            holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.btnselectedno);
            holder.name.setTextColor(context.getResources().getColor(R.color.colorTitle));
        }

        try {
            // The image path is appended to the base URL, and a failed load shows
            // default_products; an exception while starting the load is ignored.
            Glide.with(context)
                    .load(userInfo.getBaseUrl() + detail.getImg())
                    .error(R.mipmap.default_products)
                    .into(holder.img);
        } catch (Exception e) {
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares with ==, so only the tapped object becomes selected, even if another
                // item has equal content. Example: with chips A, B and C and A selected, tapping C
                // leaves only C selected.
                for (int i = 0; i < myCats.size(); i++) {
                    myCats.get(i).setSelected(myCats.get(i) == detail);
                }
                notifyDataSetChanged();
                // Sent only after the flags are updated, so a receiver that reads the list sees
                // the new selection.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("categor"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return myCats.size();
    }
}
