/*
 * Shows slider banners, each row loading its image from the server base URL plus the item's "img"
 * meta and optionally running a countdown from its "timer" meta. Bind sets up the card, builds a
 * fresh CountDownTimer for the holder and scans the meta list once for image, id and timer. The
 * click handler scans the same list again for url or category tags. A tap is routed by the
 * slider's type: a local broadcast for products, a browser, video player or external view for
 * links, or the category screen; site and app taps are also reported through GetViews.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.ActivityBrowser;
import ir.rallevan.amatisco.ActivityPlayVideo;
import ir.rallevan.amatisco.ActivityProByCates;
import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.Model.Slider;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterSlider extends RecyclerView.Adapter<AdapterSlider.MyViewHolder> {

    public Context context;
    private List<Slider> mySlider;
    /**
     * When true, cards are drawn flat and edge to edge; otherwise they are rounded with a small
     * margin.
     */
    private boolean isInVitrin;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txttimer;
        CardView card;
        /**
         * This row's countdown: second counts down within the current minute, and time counts
         * whole minutes. time is set from the "timer" meta.
         */
        int second = 60;
        int time = 0;
        CountDownTimer timer;

        public MyViewHolder(View view) {
            super(view);

            img = view.findViewById(R.id.img);

            txttimer = view.findViewById(R.id.txttimer);
            card = view.findViewById(R.id.card);


        }
    }

    public AdapterSlider(List<Slider> horizontalList, Context con, boolean isInVitrin) {
        this.mySlider = horizontalList;
        this.context = con;
        this.isInVitrin = isInVitrin;

    }


    @Override
    public AdapterSlider.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.lay_slider, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterSlider.MyViewHolder holder, final int position) {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.txttimer.setTypeface(typeface);

        // Both branches set radius and margins because a recycled card keeps whatever the last
        // bind gave it. setMargins takes pixels, so the 4 is four pixels.
        if (isInVitrin) {
            holder.card.setRadius(0.0f);
            ((ViewGroup.MarginLayoutParams) holder.card.getLayoutParams())
                    .setMargins(0, 0, 0, 0);
            holder.card.requestLayout();

        } else {
            holder.card.setRadius(15.0f);
            ((ViewGroup.MarginLayoutParams) holder.card.getLayoutParams())
                    .setMargins(4, 4, 4, 4);
            holder.card.requestLayout();
        }


        // Ticks every 1000 ms for 600000 ms (ten minutes). onFinish restarts it so it keeps
        // looping until the countdown reaches zero, and any exception from the restart is ignored.
        // The countdown of the row's earlier item is cancelled first.
        if (holder.timer != null) holder.timer.cancel();
        // second restarts at 60 so the first tick shows 59. time is not reset here and only
        // changes when a "timer" meta is read below.
        holder.second = 60;
        holder.timer = new CountDownTimer(600000, 1000) {

            public void onTick(long millisUntilFinished) {
                holder.second--;
                if (holder.second < 0) {
                    holder.second = 59;
                    holder.time--;
                }
                // The display is time/60 : time%60 : second. With time 90, the first tick shows
                // 1:30:59 and the sixtieth shows 1:30:0. On the sixty-first tick second drops
                // below zero, wraps to 59 and time falls to 89, giving 1:29:59. Digits go through
                // PersianNumber.ChangeToPersian before display.
                String timerTxt = holder.time / 60 + ":" + holder.time % 60 + ":" + holder.second;
                holder.txttimer.setText(PersianNumber.ChangeToPersian(timerTxt));
                // Stopping here, once both reach zero, is what ends the finish-and-restart loop.
                if (holder.time == 0 && holder.second == 0) cancel();
            }

            public void onFinish() {
                try {
                    start();
                } catch (Exception ex) {
                }
            }
        };


        String img = "";
        String id = "";

        final Slider detail = mySlider.get(position);
        // The timer text starts hidden and is shown only when a "timer" value above zero starts
        // the countdown.
        holder.txttimer.setVisibility(View.GONE);
        // Meta entries are scanned in order, so a tag that appears twice keeps its last value. A
        // "timer" value that is not a plain integer makes Integer.parseInt throw out of the bind.
        for (int i = 0; i < detail.getMeta().size(); i++) {
            if (detail.getMeta().get(i).getTag().equals("img")) img = detail.getMeta().get(i).getValue();
            if (detail.getMeta().get(i).getTag().equals("id")) {
                id = detail.getMeta().get(i).getValue();
            }
            if (detail.getMeta().get(i).getTag().equals("timer")) {
                holder.time = Integer.parseInt(detail.getMeta().get(i).getValue());
                if (holder.time > 0){
                    holder.txttimer.setVisibility(View.VISIBLE);
                    holder.timer.start();
                }
            }
        }

        // Rows whose image path is shorter than three characters, including those with no "img"
        // meta, are hidden but still occupy a position in the list.
        holder.itemView.setVisibility(img.length()<3 ? View.GONE : View.VISIBLE);

        try {
            // The image path is appended to userInfo.getBaseUrl(). A failed load shows
            // default_products, and an exception while setting up the request is dropped.
            Glide.with(context)
                    .load(userInfo.getBaseUrl() + img)
                    .error(R.mipmap.default_products)
                    .into(holder.img);
        } catch (Exception ex) {
        }


        // id is copied into a final local so the click listener can capture it.
        final String finalId = id;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unknown slider types do nothing
                int type = -1;
                // Maps the slider's type string to a code: product 0, site 1, video 2, app 3,
                // category 4.
                switch (detail.getType()) {
                    case "_product_":
                        type = 0;
                        break;
                    case "_site_":
                        type = 1;
                        break;
                    case "_vid_":
                        type = 2;
                        break;
                    case "_app_":
                        type = 3;
                        break;
                    case "_cat_":
                        type = 4;
                        break;
                }
                switch (type) {
                    case 0:
                        // Product taps open no screen here. They broadcast "getproduct" with the
                        // id through LocalBroadcastManager to whatever receiver this app has
                        // registered.
                        Intent intent = new Intent("getproduct");
                        intent.putExtra("id", finalId);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                    case 1:
                        try {
                            String url = "O";
                            for (int i = 0; i < detail.getMeta().size(); i++) {
                                if (detail.getMeta().get(i).getTag().equals("url")) url = detail.getMeta().get(i).getValue();
                            }
                            if (url.length() > 3 && url != null && !url.contains("###")) {
                                if (!url.contains("http://") && !url.contains("https://"))
                                    url = "http://" + url;
                                Intent intent2 = new Intent(context, ActivityBrowser.class);
                                intent2.putExtra("url", url);
                                // NEW_TASK lets startActivity work when context is not an
                                // Activity.
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The view is reported before the browser opens, and GetViews only
                                // queues its request.
                                GetViews(url);
                                context.startActivity(intent2);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        break;

                    case 2:

                        try {
                            String url = "O";
                            for (int i = 0; i < detail.getMeta().size(); i++) {
                                if (detail.getMeta().get(i).getTag().equals("url")) url = detail.getMeta().get(i).getValue();
                            }
                            // The video url is passed on as found, with no length, "###" or scheme
                            // check, so without a "url" meta the player receives "O".
                            // userInfo.setSeek(2) is called before the player starts.
                            userInfo.setSeek(2);
                            Intent intent3 = new Intent(context, ActivityPlayVideo.class);
                            intent3.putExtra("video", url);
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent3);
                        } catch (Exception ex) {
                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 3:
                        try {
                            String url = "O";
                            for (int i = 0; i < detail.getMeta().size(); i++) {
                                if (detail.getMeta().get(i).getTag().equals("url")) url = detail.getMeta().get(i).getValue();
                            }
                            if (url.length() > 3 && url != null && !url.contains("###")) {
                                if (!url.contains("http://") && !url.contains("https://"))
                                    url = "http://" + url;
                                Uri uri = Uri.parse(url);
                                // App taps open the url with ACTION_VIEW, leaving the choice of
                                // handler to the system. If no handler exists, the exception from
                                // startActivity is shown in the toast below.
                                Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
                                GetViews(url);
                                context.startActivity(appIntent);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 4:
                            // Category ids default to 0 and titles to empty when their meta is
                            // missing. cat1 and cat2 go through PersianNumber.ChangeToEnglish
                            // before Integer.parseInt, and a value that is still not an integer
                            // throws NumberFormatException, which ends up in the toast.
                            String kata = "", katb = "";
                            int cata = 0, catb = 0;
                        try {
                            for (int i = 0; i < detail.getMeta().size(); i++) {
                                if (detail.getMeta().get(i).getTag().equals("cat1"))
                                     cata = Integer.parseInt(PersianNumber.ChangeToEnglish(detail.getMeta().get(i).getValue()));

                                if (detail.getMeta().get(i).getTag().equals("cat2"))
                                     catb = Integer.parseInt(PersianNumber.ChangeToEnglish(detail.getMeta().get(i).getValue()));

                                if (detail.getMeta().get(i).getTag().equals("kat1"))
                                     kata = detail.getMeta().get(i).getValue();

                                if (detail.getMeta().get(i).getTag().equals("kat2"))
                                     katb = detail.getMeta().get(i).getValue();

                            }

                            Intent in = new Intent(context, ActivityProByCates.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The ids and titles travel as kate1, kate2, title1 and title2, so the
                            // receiving screen has to read these same keys.
                            in.putExtra("kate1", cata);
                            in.putExtra("kate2", catb);
                            in.putExtra("title1", kata);
                            in.putExtra("title2", katb);
                            context.startActivity(in);
                        } catch (Exception ex) {
                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        });


    }

    /**
     * A recycled row's countdown stops; its next bind starts its own.
     */
    @Override
    public void onViewRecycled(AdapterSlider.MyViewHolder holder) {
        if (holder.timer != null) holder.timer.cancel();
    }

    @Override
    public int getItemCount() {
        return mySlider.size();
    }

    /**
     * Sends the URL (from the site and app cases) to the view-count endpoint. The first
     * argument is a fresh random number on each call. The response, failures and exceptions are
     * all ignored.
     */
    public void GetViews(String url) {
        try {
            APIInterface apiServices = APIClient.GetClient().create(APIInterface.class);
            Call<Message> request = apiServices.GetViews("" + Math.random(), url);
            request.enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                }
            });
        } catch (Exception ex) {
        }
    }
}
