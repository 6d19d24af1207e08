/*
 * Binds a list of Catgoryone entries into lay_kate rows. Each row shows the category name in the
 * iransans font and an image that Glide loads from userInfo.getBaseUrl() followed by the entry's
 * image path. The list and context come in through the constructor, and every later call uses
 * them. On a tap, the row's text id goes through PersianNumber.ChangeToEnglish, is parsed as an
 * int and is sent with the name to ActivityCateTwo. Any failure in that step becomes a long Toast
 * instead of a crash.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.ActivityCateTwo;
import ir.rallevan.amatisco.Model.Catgoryone;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.List;

/**
 * Top-level categories; a tap opens ActivityCateTwo with the category id ("kate1") and name.
 */
public class KateOneAdapter extends RecyclerView.Adapter<KateOneAdapter.MyViewHolder> {

    private List<Catgoryone> myKate;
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

    public KateOneAdapter(List<Catgoryone> kate, Context cn) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list appear
        // only after the caller notifies this adapter.
        this.myKate = kate;
        this.context = cn;
    }

    @Override
    public KateOneAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_kate, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KateOneAdapter.MyViewHolder holder, final int position) {
        final Catgoryone detail = myKate.get(position);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(typeface);
        holder.name.setText(detail.getCatname());

        try {
            // When loading fails, the error drawable replaces the image. The empty catch keeps a
            // Glide exception from ending the bind early, so the name and click listener are still
            // set.
            Glide.with(context)
                    .load(userInfo.getBaseUrl() + detail.getImg())
                    .error(R.mipmap.default_products)
                    .into(holder.img);
        } catch (Exception e) {
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, ActivityCateTwo.class);
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A non-numeric id throws NumberFormatException here. The catch below shows
                    // its message as a Toast, and no screen opens.
                    intent.putExtra("kate1", Integer.parseInt(PersianNumber.ChangeToEnglish(detail.getId())));
                    intent.putExtra("title", detail.getCatname());
                    context.startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return myKate.size();
    }
}
