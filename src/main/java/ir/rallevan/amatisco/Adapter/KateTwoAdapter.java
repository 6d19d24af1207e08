/*
 * Binds Catgorytwo entries into the same lay_kate rows as KateOneAdapter, but shows only the name
 * and hides the image view. The title given to the constructor is the parent category's name and
 * is forwarded with every tap. On a tap, the parent id (cat) and the entry's own id are both
 * parsed to ints and sent, with both names, to ActivityProByCates.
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

import ir.rallevan.amatisco.ActivityProByCates;
import ir.rallevan.amatisco.Model.Catgorytwo;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.PersianNumber;

import java.util.List;

/**
 * Second-level categories of one parent; a tap opens ActivityProByCates with both ids and titles.
 */
public class KateTwoAdapter extends RecyclerView.Adapter<KateTwoAdapter.MyViewHolder> {

    private List<Catgorytwo> myKate;
    public Context context;
    /**
     * Parent category name, the same for every row; it is sent as title1 next to the row's own
     * name as title2.
     */
    private String title;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            name = view.findViewById(R.id.txtname);
        }
    }

    public KateTwoAdapter(List<Catgorytwo> kate, Context cn, String title) {
        this.myKate = kate;
        this.context = cn;
        this.title = title;
    }

    @Override
    public KateTwoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_kate, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KateTwoAdapter.MyViewHolder holder, final int position) {
        final Catgorytwo detail = myKate.get(position);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(typeface);
        holder.name.setText(detail.getCat1name());
        // Second-level categories have no image.
        holder.img.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The same keys AdapterSlider sends for a category slide.
                    Intent in = new Intent(context, ActivityProByCates.class);
                    // NEW_TASK lets the start succeed even when context is not an Activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The parent id is parsed first. If either id fails to parse, the exception
                    // skips startActivity and its message appears as a long Toast.
                    in.putExtra("kate1", Integer.parseInt(PersianNumber.ChangeToEnglish(detail.getCat())));
                    in.putExtra("kate2", Integer.parseInt(PersianNumber.ChangeToEnglish(detail.getId())));
                    in.putExtra("title1", title);
                    in.putExtra("title2", detail.getCat1name());
                    context.startActivity(in);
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
