/*
 * Lists shipping destinations by city name inside a picker screen. Each row only displays its
 * city. Tapping a row hands that city's name, price and free values back to the activity given to
 * the constructor as its result, then closes it, so the caller receives the choice in
 * onActivityResult.
 */
package ir.rallevan.amatisco.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Model.Shipping;
import ir.rallevan.amatisco.R;

import java.util.List;

public class AdapterShipping extends RecyclerView.Adapter<AdapterShipping.MyViewHolder> {

    private List<Shipping> myShippings;
    public Context context;
    private Activity act;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView City;


        public MyViewHolder(View view) {
            super(view);

            City = view.findViewById(R.id.txtcity);


        }
    }

    /**
     * act is the activity that receives the result and is finished. context only inflates rows and
     * loads the font.
     */
    public AdapterShipping(List<Shipping> horizontalList, Context con, Activity act) {
        this.myShippings = horizontalList;
        this.context = con;
        this.act = act;
    }


    @Override
    public AdapterShipping.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.lay_shipping, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterShipping.MyViewHolder holder, final int position) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.City.setTypeface(typeface);

        final Shipping detail = myShippings.get(position);

        holder.City.setText(detail.getCityname());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The extras go back under the keys "city", "price" and "free" with RESULT_OK.
                // finish() then closes the picker so the result is delivered.
                Intent i = new Intent();
                i.putExtra("city", detail.getCityname());
                i.putExtra("price", detail.getPrice());
                i.putExtra("free", detail.getFree());
                act.setResult(act.RESULT_OK, i);
                act.finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        return myShippings.size();
    }
}
