/*
 * Lists Banner images in a RecyclerView, each fetched by Glide from userInfo.getBaseUrl() plus
 * getBnrimg(), with noimage_found drawn when loading fails. Tapping a row opens ActivityProLists
 * with extras for the banner's id, its title and the fixed code "103".
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.ActivityProLists;
import ir.rallevan.amatisco.Model.Banner;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.List;

public class AdapterBanner extends RecyclerView.Adapter<AdapterBanner.MyViewHolder>{
    private List<Banner> myBanner;
    public Context context;
    public AdapterBanner(List<Banner> banners, Context cn){
        myBanner = banners;
        context = cn;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imgBanner);
        }
    }
    @Override
    public AdapterBanner.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.lay_banner, parent, false);
        return new AdapterBanner.MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(AdapterBanner.MyViewHolder holder, int position) {
        // Final so the click listener below captures this row's banner. The listener is replaced
        // on every bind of a recycled holder, so it always refers to the banner now at this
        // position.
        final Banner detail = myBanner.get(position);

        try {
            Glide.with(context)
                .load(userInfo.getBaseUrl() + detail.getBnrimg())
                .error(R.mipmap.noimage_found)
                .into(holder.image);
        } catch (Exception e) {
        }

        // The whole row, not just the image, responds to taps. NEW_TASK lets startActivity succeed
        // even when context is not an Activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ActivityProLists.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bnr", detail.getBnrId());
                intent.putExtra("code", "103");
                intent.putExtra("title", detail.getBnrtitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myBanner.size();
    }
}
