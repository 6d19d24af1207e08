/*
 * Shows PAlbum images in a RecyclerView, each loaded by Glide from userInfo.getBaseUrl() joined to
 * the item's image path, with default_products drawn when loading fails. Tapping any image opens
 * ActivityZoomImage and passes it the whole album list, not only the tapped item, as a parcelable
 * list extra under "list".
 */
package ir.rallevan.amatisco.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.ActivityZoomImage;
import ir.rallevan.amatisco.Model.PAlbum;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.ArrayList;
import java.util.List;

public class AdapterAlbum extends RecyclerView.Adapter<AdapterAlbum.MyViewHolder>{
    /**
     * Kept by reference as given, so getItemCount and onBindViewHolder read the caller's list
     * directly; later changes to it show only after the adapter is notified.
     */
    private List<PAlbum> myAlbum;
    public Context context;
    public AdapterAlbum(List<PAlbum> Albums, Context cn){
        myAlbum = Albums;
        context = cn;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imgalbm);

        }

    }
    @Override
    public AdapterAlbum.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lay_album, parent, false);
        return new AdapterAlbum.MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(AdapterAlbum.MyViewHolder holder, int position) {
        final PAlbum pp = myAlbum.get(position);

        // Glide load failures show the error drawable; an exception thrown while building the
        // request is swallowed here, and the click listener below is still attached.
        try {
            Glide.with(context)
                    .load(userInfo.getBaseUrl() + pp.getImg())
                    .error(R.mipmap.default_products)
                    .into(holder.image);
        } catch (Exception e) {
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The raw cast needs myAlbum to really be an ArrayList of Parcelable items; any
                // other List type throws ClassCastException at tap time.
                args.putParcelableArrayList("list", (ArrayList) myAlbum);

                Intent intent = new Intent(context, ActivityZoomImage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(args);

                // context must be an Activity here: after starting the zoom screen, it is cast to
                // Activity so the scale-up and fade-out animation pair is applied to this
                // transition.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.anim_scaleup , R.anim.anim_fadeout1);
            }
        });
    }
    @Override
    public int getItemCount() {
        return myAlbum.size();
    }
}
