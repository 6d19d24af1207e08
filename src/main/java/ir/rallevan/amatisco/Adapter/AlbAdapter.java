/*
 * Draws one dot image per alb item and picks one of two drawables by the item's selected value.
 * There is no click handling, so moving the active dot means the list owner updates selected and
 * notifies the adapter.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Model.alb;
import ir.rallevan.amatisco.R;

import java.util.List;

/**
 * Page dots under a slider or album; the item with selected 1 is drawn as the active dot.
 */
public class AlbAdapter extends RecyclerView.Adapter<AlbAdapter.MyViewHolder> {

    private List<alb> myAlb;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
        }
    }

    public AlbAdapter(List<alb> albs, Context cn) {
        this.myAlb = albs;
        this.context = cn;
    }

    @Override
    public AlbAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_alb, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbAdapter.MyViewHolder holder, final int position) {
        // Only a value of exactly 1 is active; any other value draws the plain dot, and several
        // items set to 1 would all show as active.
        holder.img.setImageResource(myAlb.get(position).getSelected() == 1 ? R.drawable.adp_dot_selected : R.drawable.adp_dot);
    }

    @Override
    public int getItemCount() {
        return myAlb.size();
    }
}
