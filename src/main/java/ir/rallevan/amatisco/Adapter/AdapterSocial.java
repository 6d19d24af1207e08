/*
 * Shows social-link banners, each image loaded from the server base URL plus the item's image
 * path. Tapping a banner opens its link through an ACTION_VIEW intent, adding a scheme when it is
 * missing. Null or very short links do nothing, and errors appear as a toast.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.Model.Social;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.List;

public class AdapterSocial extends RecyclerView.Adapter<AdapterSocial.MyViewHolder> {

    public Context context;
    private List<Social> mySocial;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image,imageremove;

        public MyViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.imgBanner);

        }
    }

    public AdapterSocial(List<Social> horizontalList, Context con) {
        this.mySocial = horizontalList;
        this.context = con;

    }


    @Override
    public AdapterSocial.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.lay_social, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterSocial.MyViewHolder holder, final int position) {
        final Social detail = mySocial.get(position);

        try {
            // The stored image path is appended to userInfo.getBaseUrl(). A failed load falls back
            // to noimage_found, and an exception while building the request is dropped.
            Glide.with(context)
                    .load(userInfo.getBaseUrl() + detail.getSocial_img())
                    .error(R.mipmap.noimage_found)
                    .into(holder.image);
        }catch (Exception ex){}


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = detail.getSociallink() ;

                    if (url!=null&&url.length()>3) {
                        if(!url.contains("http://")&&!url.contains("https://")) url="http://"+url;
                        Uri uri = Uri.parse(url);
                        Intent appIntent = new Intent(Intent.ACTION_VIEW,uri);
                        context.startActivity(appIntent);
                    }

                }catch (Exception ex){
                    // Any failure while opening, such as no app able to handle the link, is shown
                    // to the user as a toast with the exception message.
                    Toast.makeText(context,ex.getMessage(),Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return mySocial.size();
    }
}
