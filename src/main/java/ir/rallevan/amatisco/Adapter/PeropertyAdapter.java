/*
 * Shows Property names as selectable lay_property chips and tracks one choice in selected. Each
 * bind compares the row's id with selected to choose the highlighted or plain background and text
 * color. A tap stores the id and rebinds every row through notifyDataSetChanged, so only the new
 * choice stays highlighted. It then sends the id locally under the action "Peroperty" to any
 * registered receiver.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Model.Property;
import ir.rallevan.amatisco.R;

import java.util.List;

/**
 * A product's properties (e.g. sizes). A tap marks the choice and sends "Peroperty" with its id.
 */
public class PeropertyAdapter extends RecyclerView.Adapter<PeropertyAdapter.MyViewHolder> {

    private List<Property> myProperty;
    public Context context;
    /**
     * Id of the chosen property; 0 means none, as on the product page.
     */
    private int selected = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txtname);
        }
    }

    public PeropertyAdapter(List<Property> properties, Context cn) {
        this.myProperty = properties;
        this.context = cn;
    }

    @Override
    public PeropertyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_property, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PeropertyAdapter.MyViewHolder holder, final int position) {
        final Property detail = myProperty.get(position);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(typeface);
        holder.name.setText(detail.getName());

        // Both branches set background and color, so a recycled row never keeps its previous
        // item's look. Before any tap, only a row whose id is 0 would match.
        if (detail.getId() == selected) {
            holder.itemView.setBackgroundResource(R.drawable.btnselected);
            holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.btnselectedno);
            holder.name.setTextColor(context.getResources().getColor(R.color.colorTitle));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = detail.getId();
                // A full rebind is needed because the previously chosen row, which may sit
                // anywhere in the list, must lose its highlight.
                notifyDataSetChanged();
                Intent intent = new Intent("Peroperty");
                intent.putExtra("property", detail.getId());
                // LocalBroadcastManager delivers only inside this app. Tapping the chip that is
                // already chosen sends the same id again.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myProperty.size();
    }
}
