/*
 * Renders a customer's order history: each row shows order number, date, visitor name, final price
 * and state in the iransans font. The visitor id chooses the row's look: after Persian digits are
 * converted to English, -1, -2 and -3 show the onlineshop, offlineshop and botshop icons with the
 * visitor text hidden, while any other id hides the icon and shows the visitor name instead.
 * Tapping a row opens ActivitySingelOrder with the order id, rounded price, visitor name and raw
 * visitor id.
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

import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.ActivitySingelOrder;
import ir.rallevan.amatisco.MainInfo;
import ir.rallevan.amatisco.Model.CustomerOrder;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterCustomerOrders extends RecyclerView.Adapter<AdapterCustomerOrders.MyViewHolder>{

    private List<CustomerOrder> myOrder;
    public Context context;
    /**
     * Pattern "#" keeps no fraction digits and no grouping, so prices are rounded to whole numbers
     * with DecimalFormat's default HALF_EVEN mode, e.g. "12500.5" gives "12500" and "12501.5"
     * gives "12502". Static, so every instance shares it.
     */
    static DecimalFormat formatter = new DecimalFormat("#");
    public AdapterCustomerOrders(List<CustomerOrder> orders, Context cn) {
        myOrder = orders;
        context = cn;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date,orderid,price, emer,sended, visitor,state;
        ImageView img;
        public MyViewHolder(View view) {
            super(view);
            orderid = view.findViewById(R.id.orderid);
            date = view.findViewById(R.id.date);
            price = view.findViewById(R.id.totalprice);
            emer = view.findViewById(R.id.emer);
            sended = view.findViewById(R.id.sended);
            visitor = view.findViewById(R.id.visitorname);
            state = view.findViewById(R.id.state);
            img = view.findViewById(R.id.howbuy);

        }
    }

    @Override
    public AdapterCustomerOrders.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.orders_lay, parent, false);
        return new AdapterCustomerOrders.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdapterCustomerOrders.MyViewHolder holder, final int position) {
        final CustomerOrder det = myOrder.get(position);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.orderid.setTypeface(font);
        holder.date.setTypeface(font);
        holder.price.setTypeface(font);
        holder.visitor.setTypeface(font);
        holder.sended.setTypeface(font);
        holder.state.setTypeface(font);

        holder.orderid.setText("شماره: " + det.getId());
        holder.date.setText(det.getDate());
        holder.visitor.setText("ویزیتور\n" + det.getV_name());
        // Both visibilities are reset on each bind because holders are recycled; without this a
        // holder last used for a numeric visitor would keep its icon hidden on a -1/-2/-3 row.
        holder.visitor.setVisibility(View.GONE);
        holder.img.setVisibility(View.VISIBLE);
        // Converting first lets ids written in Persian digits still match the "-1", "-2" and "-3"
        // cases.
        if(PersianNumber.ChangeToEnglish(det.getVisitorid()).equals("-1")){
            holder.img.setImageResource(R.mipmap.onlineshop);
        }else if(PersianNumber.ChangeToEnglish(det.getVisitorid()).equals("-2")){
            holder.img.setImageResource(R.mipmap.offlineshop);
        }else if(PersianNumber.ChangeToEnglish(det.getVisitorid()).equals("-3")){
            holder.img.setImageResource(R.mipmap.botshop);
        }else{
            holder.img.setVisibility(View.GONE);
            holder.visitor.setVisibility(View.VISIBLE);
        }
        // getEndprice must parse as a double, or NumberFormatException is thrown during binding.
        // The rounded string is decorated by PriceDecor.progress, then the unit from
        // MainInfo.getUnit() is appended after a space.
        holder.price.setText(PriceDecor.progress(formatter.format(Double.parseDouble(det.getEndprice()))) + " " + MainInfo.getUnit());

        holder.state.setText(det.getOrdstate());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivitySingelOrder.class);

                intent.putExtra("id", det.getId());
                // Same rounding as the shown price, but without PriceDecor decoration or the unit.
                intent.putExtra("price", formatter.format(Double.parseDouble(det.getEndprice())));
                intent.putExtra("vis", det.getV_name());
                // The visitor id is sent as stored, without the Persian-to-English digit
                // conversion used for the icon choice.
                intent.putExtra("from", det.getVisitorid());

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myOrder.size();
    }

}
