/*
 * Shows the items of one order as rows of the products_ordered_lay layout, with item name, unit
 * price, quantity and line total. The constructor's context both inflates the rows and loads the
 * font asset. Each bind reads its item straight from the list the caller passed in, so later
 * changes to that list only appear once the adapter is notified.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Model.Ordetail;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterOrderDetail extends RecyclerView.Adapter<AdapterOrderDetail.MyViewHolder> {

    private List<Ordetail> myOrDt;
    /**
     * Shared by every instance. "#.###" prints no grouping separators and at most three fraction
     * digits, dropping trailing zeros, so 3000.0 prints as 3000 and 12.3456 as 12.346.
     */
    static DecimalFormat formatter = new DecimalFormat("#.###");
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView total, sharh, pricr,count;


        public MyViewHolder(View view) {
            super(view);

            total = view.findViewById(R.id.total);
            sharh = view.findViewById(R.id.sharh);
            pricr = view.findViewById(R.id.price);
            count = view.findViewById(R.id.count);


        }
    }

    public AdapterOrderDetail(List<Ordetail> horizontalList, Context con) {
        this.myOrDt = horizontalList;
        this.context=con;
    }


    @Override
    public AdapterOrderDetail.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.products_ordered_lay, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterOrderDetail.MyViewHolder holder, final int position) {
        final Ordetail MYDT = myOrDt.get(position);


        // The font is loaded from assets again on every bind, and the same typeface goes to all
        // four text views.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.total.setTypeface(typeface);
        holder.sharh.setTypeface(typeface);
        holder.pricr.setTypeface(typeface);
        holder.count.setTypeface(typeface);


        // The line total is count times price, formatted before PriceDecor.progress receives it.
        // For example, count 2 and price 1500 give 3000, passed on as "3000".
        holder.total.setText(PriceDecor.progress(formatter.format(MYDT.getCount() * MYDT.getPrice())));
        holder.sharh.setText(MYDT.getPName());
        holder.pricr.setText(PriceDecor.progress(formatter.format(MYDT.getPrice())));
        // The count is made into a string, passed through PersianNumber.ChangeToEnglish, and has
        // any ".0" removed, so a count that prints as 2.0 shows as 2.
        holder.count.setText(PersianNumber.ChangeToEnglish(""+MYDT.getCount()).replace(".0",""));


    }

    @Override
    public int getItemCount() {
        return myOrDt.size();
    }
}
