/*
 * Lists payment methods as selectable rows, each with a name, an optional comment, a pay-type line
 * and, for known online gateways, a logo. Selection lives in each Payment's selected flag. Bind
 * only reads that flag to choose the background and whether the comment shows. A tap writes the
 * flag across the whole list and copies the tapped method's merchant id, user, pass and pay type
 * into userInfo's static setters. notifyDataSetChanged then rebinds every row so the highlight
 * moves to the tapped one.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Model.Payment;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.webService.userInfo;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterPayments extends RecyclerView.Adapter<AdapterPayments.MyViewHolder> {

    static DecimalFormat intFormatter = new DecimalFormat("#");
    public Context context;
    /**
     * This is the caller's own list, and the click handler changes the selected flag of its items
     * in place.
     */
    private List<Payment> mPays;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name, comment,paytype;
        LinearLayout layonline;
        ImageView img;

        public MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.txtname);
            comment = view.findViewById(R.id.txtcomment);
            paytype = view.findViewById(R.id.txtpaytype);
            layonline = view.findViewById(R.id.layonline);
            img = view.findViewById(R.id.img);


        }
    }

    public AdapterPayments(List<Payment> horizontalList, Context con) {
        this.mPays = horizontalList;
        this.context = con;
    }


    @Override
    public AdapterPayments.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.payment_lay, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterPayments.MyViewHolder holder, final int position) {
        final Payment detail = mPays.get(position);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(typeface);
        holder.comment.setTypeface(typeface);
        holder.paytype.setTypeface(typeface);

        // A selected row gets the highlight background and shows its comment only when the comment
        // is non-empty. An unselected row always hides it. Both branches set the background and
        // visibility, so a recycled row never keeps the previous item's look.
        if (detail.isSelected()) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimarylamLight));
            if (detail.getComments().length()>0){
                holder.comment.setVisibility(View.VISIBLE);
            }else {
                holder.comment.setVisibility(View.GONE);
            }
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorTitleInvert));
            holder.comment.setVisibility(View.GONE);
        }

        holder.name.setText(detail.getPayname());
        holder.comment.setText(detail.getComments());


        // Each of three known pay-type strings picks a gateway title and logo. Any other value
        // clears the image and leaves title empty, so an online row then shows the label with no
        // gateway name after it.
        String title="";
        switch (detail.getPaytype()){
            case "idpay.ir":
                title="آی دی پِی";
                holder.img.setImageResource(R.mipmap.idplogo);
                break;
            case "bankmellat.ir":
                holder.img.setImageResource(R.mipmap.mltlogo);
                title="بانک ملت";
                break;
            case "zarinpal.com":
                holder.img.setImageResource(R.mipmap.zplogo);
                title="زرین پال";
                break;
            default:
                holder.img.setImageDrawable(null);

        }

        // Online methods show the layonline block and hide the plain name, and offline ones do the
        // reverse. The paytype text is rewritten in both branches.
        if (detail.isIsonline()==1){
            holder.layonline.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.GONE);
            holder.paytype.setText("پرداخت آنلاین توسط درگاه "+title);
        }else {
            holder.layonline.setVisibility(View.GONE);
            holder.name.setVisibility(View.VISIBLE );
            holder.paytype.setText("نوع پرداخت: آفلاین");
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value goes through PersianNumber.ChangeToEnglish before being stored,
                // replacing whatever the previous tap stored in userInfo.
                userInfo.setMerchentid(PersianNumber.ChangeToEnglish(detail.getMerchentid()));
                userInfo.setUser(PersianNumber.ChangeToEnglish(detail.getUser()));
                userInfo.setPass(PersianNumber.ChangeToEnglish(detail.getPass()));
                userInfo.setPaymant(PersianNumber.ChangeToEnglish(detail.getPaytype()));
                // Items whose id equals the tapped item's id become selected and every other item
                // is cleared, so normally a single row ends up highlighted.
                for (int i = 0; i < mPays.size(); i++) {
                    if (mPays.get(i).getId() == detail.getId())
                        mPays.get(i).setSelected(true);
                    else
                        mPays.get(i).setSelected(false);
                }
                // A full rebind is needed because the previously selected row, wherever it sits,
                // must also lose its highlight and comment.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPays.size();
    }
}
