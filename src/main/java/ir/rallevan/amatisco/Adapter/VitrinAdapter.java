/*
 * Binds Vitrin_ sections into lay_vitrin rows, each with a title and two horizontal nested
 * RecyclerViews. For each non-empty list, a bind creates a new LinearLayoutManager and a new child
 * adapter. The slides get an AdapterSlider, and the products get a ProductsAdapter with the action
 * "getproduct". The title, slider row and product row are each hidden when their data is null or
 * empty.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Model.Vitrin_;
import ir.rallevan.amatisco.R;

import java.util.List;

/**
 * The home showcase: each section has a title, its slides and a horizontal row of its products.
 * A product tap sends "getproduct" with the id, which MainActivity opens.
 */
public class VitrinAdapter extends RecyclerView.Adapter<VitrinAdapter.MyViewHolder> {

    private List<Vitrin_> myVitrin;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView recSlider, recProducts;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txttitle);
            recSlider = view.findViewById(R.id.recslider);
            recProducts = view.findViewById(R.id.recproducts);
        }
    }

    public VitrinAdapter(List<Vitrin_> vitrin, Context cn) {
        this.myVitrin = vitrin;
        this.context = cn;
    }

    @Override
    public VitrinAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_vitrin, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VitrinAdapter.MyViewHolder holder, final int position) {
        final Vitrin_ detail = myVitrin.get(position);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.title.setTypeface(typeface);

        holder.title.setText(detail.getTitle());
        // A null or empty title hides the view, so a section can start directly with its slides.
        holder.title.setVisibility(detail.getTitle() == null || detail.getTitle().length() == 0 ? View.GONE : View.VISIBLE);

        // Slides use AdapterSlider's showcase form (flush cards).
        if (detail.getSlider() != null && detail.getSlider().size() > 0) {
            holder.recSlider.setVisibility(View.VISIBLE);
            // Recreated on every bind, so a recycled holder never keeps the previous section's
            // layout manager or adapter.
            holder.recSlider.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.recSlider.setAdapter(new AdapterSlider(detail.getSlider(), context, true));
        } else {
            // Setting GONE explicitly matters for recycled holders that were VISIBLE for an
            // earlier section.
            holder.recSlider.setVisibility(View.GONE);
        }

        if (detail.getProducts() != null && detail.getProducts().size() > 0) {
            holder.recProducts.setVisibility(View.VISIBLE);
            holder.recProducts.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The "getproduct" action sends taps here to that receiver instead of the default
            // "relatpro".
            holder.recProducts.setAdapter(new ProductsAdapter(detail.getProducts(), context, "getproduct"));
        } else {
            holder.recProducts.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return myVitrin.size();
    }
}
