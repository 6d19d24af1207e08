/*
 * Lists SupportCall numbers, one text row each. A row's click handler builds a tel: URI from the
 * trimmed phone number and starts an ACTION_DIAL intent. Any exception from that is caught and its
 * message shown with ShowMessage.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Model.SupportCall;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.ShowMessage;

import java.util.List;

/**
 * The shop's support numbers; a tap opens the dialer with the number (no call permission needed).
 */
public class CallsAdapter extends RecyclerView.Adapter<CallsAdapter.MyViewHolder> {

    private List<SupportCall> myCalls;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView phone;

        public MyViewHolder(View view) {
            super(view);
            phone = view.findViewById(R.id.txtphone);
        }
    }

    public CallsAdapter(List<SupportCall> calls, Context cn) {
        this.myCalls = calls;
        this.context = cn;
    }

    @Override
    public CallsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_call, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CallsAdapter.MyViewHolder holder, final int position) {
        final SupportCall detail = myCalls.get(position);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.phone.setTypeface(typeface);
        // The label shows the number as stored; only the dial URI trims it.
        holder.phone.setText("تماس با " + detail.getPhone());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // trim drops surrounding spaces so the URI holds only the number; a null phone
                    // throws here and is handled by the catch below.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.getPhone().trim()));
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception ex) {
                    // no dialer on the device
                    ShowMessage.MessageShow(context, ex.getMessage(), 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return myCalls.size();
    }
}
