/*
 * Binds PAlbum items to the lay_album_zoom layout, loading each image with Glide from
 * userInfo.getBaseUrl() plus the item's path and falling back to default_products when loading
 * fails. No click handling is attached, and the Glide call is not wrapped in a try block, so a
 * failure while building the request reaches the caller.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.Model.PAlbum;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.List;

public class AdapterAlbumZoom extends RecyclerView.Adapter<AdapterAlbumZoom.MyViewHolder>{
    private List<PAlbum> myAlbum;
    public Context context;

    public AdapterAlbumZoom(List<PAlbum> Albums, Context cn){
        myAlbum = Albums;
        context = cn;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(View view) {
            super(view);
            // The view found by myZoomageView is held as a plain ImageView, so the layout's view
            // must be an ImageView or a subclass of it for the field and Glide's into() to work.
            image = view.findViewById(R.id.myZoomageView);
        }

    }
    @Override
    public AdapterAlbumZoom.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lay_album_zoom, parent, false);
        return new AdapterAlbumZoom.MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(AdapterAlbumZoom.MyViewHolder holder, int position) {
        final PAlbum pp = myAlbum.get(position);

            Glide.with(context)
                    .load(userInfo.getBaseUrl() + pp.getImg())
                    .error(R.mipmap.default_products)
                    .into(holder.image);
    }
    @Override
    public int getItemCount() {
        return myAlbum.size();
    }

}
