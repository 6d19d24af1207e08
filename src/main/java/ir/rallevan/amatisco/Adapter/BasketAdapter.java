/*
 * Shows and edits the basket lines. Each row shows the unit price and the line total, formatted
 * with the shared DecimalFormat and PriceDecor, and its buttons work out a new count and pass it
 * to change. change is the only place that writes back: it updates the MyBasketDetail in place or
 * removes it through MyBasket, then redraws the whole list and sends a local "basketchange"
 * broadcast.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.MainInfo;
import ir.rallevan.amatisco.MyBasket;
import ir.rallevan.amatisco.MyBasketDetail;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.myClasses.ShowMessage;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The basket lines. + and - change the count by the line's step with the same limits as
 * ActivityAddToBasket (at most the stock; under the minimum the line is removed), and the delete
 * button removes it. Every change goes through MyBasket and also sends "basketchange".
 */
public class BasketAdapter extends RecyclerView.Adapter<BasketAdapter.MyViewHolder> {

    private List<MyBasketDetail> myBasket;
    public Context context;
    /**
     * The pattern "#" prints whole numbers without grouping or decimals, using half-even rounding,
     * so 1234.6 becomes "1235" before PriceDecor formats it.
     */
    static DecimalFormat formatter = new DecimalFormat("#");

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, price, number, total;
        Button add, rem, delete;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txtname);
            price = view.findViewById(R.id.txtprice);
            number = view.findViewById(R.id.txtnumber);
            total = view.findViewById(R.id.txttotal);
            add = view.findViewById(R.id.btnadd);
            rem = view.findViewById(R.id.btnrem);
            delete = view.findViewById(R.id.btndelete);
        }
    }

    public BasketAdapter(List<MyBasketDetail> basket, Context cn) {
        this.myBasket = basket;
        this.context = cn;
    }

    @Override
    public BasketAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_basket, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BasketAdapter.MyViewHolder holder, final int position) {
        final MyBasketDetail detail = myBasket.get(position);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(typeface);
        holder.price.setTypeface(typeface);
        holder.number.setTypeface(typeface);
        holder.total.setTypeface(typeface);
        holder.delete.setTypeface(typeface);

        // The stored price is the unit price after discount; tot is price times number.
        holder.name.setText(detail.getName());
        holder.price.setText("قیمت واحد: " + PriceDecor.progress(formatter.format(detail.getPrice())) + " " + MainInfo.getUnit());
        holder.number.setText("" + detail.getNumber());
        holder.total.setText(PriceDecor.progress(formatter.format(detail.getTot())) + " " + MainInfo.getUnit());

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps by getUp, at least 1, so a zero or negative step still moves. Example with
                // up 3 and stack 10: from 4 it goes to 7, from 7 to 10, and from 10 the sum 13
                // exceeds 10, so the limit message is shown instead.
                int num = detail.getNumber() + Math.max(detail.getUp(), 1);
                if (num <= detail.getStack()) {
                    change(detail, num);
                } else {
                    ShowMessage.MessageShow(context, "حداکثر سفارش این کالا " + formatter.format(detail.getStack()) + " عدد میباشد.", 0);
                }
            }
        });
        holder.rem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going under the minimum empties the line, as in ActivityAddToBasket.
                int num = detail.getNumber() - Math.max(detail.getUp(), 1);
                // Example with up 2 and min 4: from 5 the result 3 is under 4, so the line is
                // removed; from 6 the result 4 is kept.
                if (num < detail.getMin())
                    num = 0;
                change(detail, num);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(detail, 0);
            }
        });
    }

    /**
     * Sets the line's count (0 removes it). The stored discount is per line, so it is scaled to
     * the new count.
     */
    private void change(MyBasketDetail detail, int num) {
        // Removal goes by product id through MyBasket, and this detail object is left unchanged.
        if (num == 0) {
            MyBasket.RemovePro(detail.getId());
        } else {
            if (detail.getNumber() > 0)
                detail.setOff(detail.getOff() / detail.getNumber() * num);
            detail.setNumber(num);
            detail.setTot(detail.getPrice() * num);
            MyBasket.AddPro(detail, true);
        }
        // Redraws the whole list, since a removal shifts the positions of the lines after it.
        notifyDataSetChanged();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("basketchange"));
    }

    @Override
    public int getItemCount() {
        return myBasket.size();
    }
}
