/*
 * Binds Notif entries into lay_notif rows, each showing a title in the iransans font. A tap starts
 * ActivityMess with the notice's title and message as extras. The NEW_TASK flag lets that start
 * work from a non-Activity context.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.ActivityMess;
import ir.rallevan.amatisco.Model.Notif;
import ir.rallevan.amatisco.R;

import java.util.List;

/**
 * The home notice bar, one notice title per page; a tap opens the full notice in ActivityMess.
 */
public class NotifAdapter extends RecyclerView.Adapter<NotifAdapter.MyViewHolder> {

    private List<Notif> myNotif;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txttitle);
        }
    }

    public NotifAdapter(List<Notif> notifs, Context cn) {
        // Stores the caller's list; getItemCount reads its size on each call, so an empty list
        // shows no rows.
        this.myNotif = notifs;
        this.context = cn;
    }

    @Override
    public NotifAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_notif, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotifAdapter.MyViewHolder holder, final int position) {
        // detail is final so the click listener below captures this bind's Notif. Rebinding the
        // holder to another position replaces the listener with one for the new item.
        final Notif detail = myNotif.get(position);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.title.setTypeface(typeface);
        holder.title.setText(detail.getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityMess.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", detail.getTitle());
                intent.putExtra("message", detail.getMessage());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myNotif.size();
    }
}
