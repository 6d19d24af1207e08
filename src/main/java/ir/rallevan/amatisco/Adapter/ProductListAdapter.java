/*
 * Binds Product entries into lay_product_list rows with a name, an image, a struck-through list
 * price and a final price computed by endPrice. Prices show only when MainInfo.getShoprice() is
 * not 1 or the user token equals the fixed string in the check; otherwise a fixed Persian message
 * takes their place. A tap starts ActivityProSingle with the product's fields, the computed final
 * price and the stock capped by cappedStack. endPrice and cappedStack are static and
 * ProductsAdapter calls them too, so changing either changes both lists.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.ActivityProSingle;
import ir.rallevan.amatisco.MainInfo;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.webService.userInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Product rows (image, name, price and discounted price). Tapping one opens ActivityProSingle
 * with the same extras MainActivity.GetByOne sends, plus price2, unit and type.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.MyViewHolder> {

    private List<Product> myProducts;
    public Context context;
    /**
     * Shared by all instances. The pattern "#.#" prints at most one decimal and no grouping, so
     * 1250.0 becomes "1250" and 99.5 stays "99.5".
     */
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

    public ProductListAdapter(List<Product> products, Context cn) {
        this.myProducts = products;
        this.context = cn;
    }

    @Override
    public ProductListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_product_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductListAdapter.MyViewHolder holder, final int position) {
        final Product detail = myProducts.get(position);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(typeface);
        holder.price.setTypeface(typeface);
        holder.endprice.setTypeface(typeface);

        holder.name.setText(detail.getPName());

        // Computed once per bind and captured as final, so the shown final price and the
        // "endprice" extra always agree.
        final double end = endPrice(detail);

        // Guests see no prices when the shop hides them (showprice 1), as in ActivityProSingle.
        if (MainInfo.getShoprice() == 1 && !userInfo.getToken().equals("yesyes")) {
            holder.price.setVisibility(View.GONE);
            // endprice stays visible and holds the message in place of a number, while the list
            // price is hidden.
            holder.endprice.setText("برای مشاهده قیمت وارد شوید");
        } else {
            // The list price goes through formatter, PersianNumber.ChangeToEnglish and
            // PriceDecor.progress, and then MainInfo.getUnit() is appended after a space.
            holder.price.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(detail.getPrice()))) + " " + MainInfo.getUnit());
            // OR-ing the flag is harmless on every rebind; the flag stays set even while the view
            // is hidden.
            holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The struck-out price shows only when there is a discount.
            holder.price.setVisibility(detail.getOff() > 0 ? View.VISIBLE : View.GONE);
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
                Intent ins = new Intent(context, ActivityProSingle.class);
                // NEW_TASK: the context may be the application context.
                ins.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ins.putExtra("id", detail.getId());
                ins.putExtra("name", detail.getPName());
                ins.putExtra("price", detail.getPrice());
                ins.putExtra("price2", detail.getPrice2());
                // end, not the list price, is what the product page receives as endprice.
                ins.putExtra("endprice", end);
                ins.putExtra("img", detail.getImg());
                // off, stack, up and min go as strings, as ActivityProSingle.onCreate reads them.
                ins.putExtra("off", detail.getOff() + "");
                ins.putExtra("stack", cappedStack(detail) + "");
                ins.putExtra("cat1", detail.getCat1());
                ins.putExtra("cat2", detail.getCat2());
                ins.putExtra("up", detail.getUp() + "");
                ins.putExtra("min", detail.getMin() + "");
                ins.putExtra("unit", detail.getUnit());
                ins.putExtra("type", detail.getType());
                context.startActivity(ins);
            }
        });
    }

    /** The final price: price minus the discount amount, rounded, as on the product page. */
    static double endPrice(Product p) {
        // off is subtracted as an amount, not a percentage. For example, price 1200.6 with off 200
        // gives 1000.6, which rounds to 1001. An off of 0 or less returns the rounded price.
        // Math.round gives a whole number, which is widened to double.
        return Math.round(p.getOff() > 0 ? p.getPrice() - p.getOff() : p.getPrice());
    }

    /** As MainActivity.GetByOne: a max of 0 means no limit (1000000), and a positive stock is capped at max. */
    static float cappedStack(Product p) {
        // A max of 0 is read as no limit, so the cap then affects only stocks above 1000000.
        int max = p.getMax() == 0 ? 1000000 : p.getMax();
        // For example, max 0 with stock 5 gives 5, and max 3 with stock 5 gives 3. A stock of 0 or
        // below is returned unchanged, whatever max is.
        return p.getStack() > 0 && p.getStack() > max ? max : p.getStack();
    }

    @Override
    public int getItemCount() {
        return myProducts.size();
    }
}
