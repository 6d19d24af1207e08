/*
 * Binds Product entries into compact lay_product cards using the same price rules as
 * ProductListAdapter and its static endPrice and cappedStack. A tap does not start an activity.
 * Instead it packs the product's fields into an Intent whose action was fixed at construction and
 * sends it through LocalBroadcastManager, so whatever receiver registered for that action handles
 * the tap.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.MainInfo;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.webService.userInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Small product cards for a horizontal list. A tap sends the local broadcast "relatpro" (related
 * products on the product page) or, in the showcase, "getproduct"; both carry the product's id.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {

    private List<Product> myProducts;
    public Context context;
    /**
     * Broadcast action for every tap from this adapter; it is fixed for the adapter's lifetime.
     */
    private String action;
    static DecimalFormat formatter = new DecimalFormat("#.#");

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name, price, endprice;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            name = view.findViewById(R.id.txtname);
            price = view.findViewById(R.id.txtprice);
            endprice = view.findViewById(R.id.txtendprice);
        }
    }

    public ProductsAdapter(List<Product> products, Context cn) {
        // Delegates to the three-argument constructor so the fields are set up in one place.
        this(products, cn, "relatpro");
    }

    public ProductsAdapter(List<Product> products, Context cn, String action) {
        this.myProducts = products;
        this.context = cn;
        this.action = action;
    }

    @Override
    public ProductsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_product, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductsAdapter.MyViewHolder holder, final int position) {
        final Product detail = myProducts.get(position);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(typeface);
        holder.price.setTypeface(typeface);
        holder.endprice.setTypeface(typeface);

        holder.name.setText(detail.getPName());

        final double end = ProductListAdapter.endPrice(detail);

        // Guests see no prices when the shop hides them (showprice 1), as in ActivityProSingle.
        if (MainInfo.getShoprice() == 1 && !userInfo.getToken().equals("yesyes")) {
            holder.price.setVisibility(View.GONE);
            // Unlike ProductListAdapter, the card shows no login message. endprice is emptied so a
            // recycled card drops its old price.
            holder.endprice.setText("");
        } else {
            holder.price.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(detail.getPrice()))) + " " + MainInfo.getUnit());
            holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // With no discount, INVISIBLE keeps the struck price's space on the card, whereas
            // ProductListAdapter uses GONE and lets the space close up.
            holder.price.setVisibility(detail.getOff() > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.endprice.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(end))) + " " + MainInfo.getUnit());
        }

        try {
            Glide.with(context)
                    .load(userInfo.getBaseUrl() + detail.getImg())
                    .error(R.mipmap.default_products)
                    .into(holder.img);
        } catch (Exception e) {
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityProSingle's "relatpro" receiver reads off and stack as floats, up and
                // min as strings. MainActivity's "getproduct" receiver reads only the id.
                Intent intent = new Intent(action);
                intent.putExtra("id", detail.getId());
                intent.putExtra("name", detail.getPName());
                intent.putExtra("price", detail.getPrice());
                intent.putExtra("price2", detail.getPrice2());
                intent.putExtra("endprice", end);
                intent.putExtra("img", detail.getImg());
                intent.putExtra("off", detail.getOff());
                intent.putExtra("stack", ProductListAdapter.cappedStack(detail));
                intent.putExtra("up", detail.getUp() + "");
                intent.putExtra("min", detail.getMin() + "");
                intent.putExtra("cat1", detail.getCat1());
                intent.putExtra("cat2", detail.getCat2());
                intent.putExtra("unit", detail.getUnit());
                intent.putExtra("type", detail.getType());
                // If no receiver is registered for action, sendBroadcast delivers nothing and the
                // tap has no visible effect.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myProducts.size();
    }
}
