/*
 * Shows one product and lets the user act on it. Product fields arrive as intent extras. onCreate
 * sets up the views, picks which price views are visible from the login state and MainInfo's price
 * setting, then calls properActivity. properActivity formats prices, seeds the image album,
 * refreshes basket state and starts the GetbyCates and GetAlbum requests, and the album response
 * in turn starts GetComments. Retrofit callbacks fill the related-products row, description,
 * properties grid, video and comments as they arrive, all writing into shared fields such as id,
 * price, endprice, stack, off and property. Four local broadcasts drive later changes: "relatpro"
 * swaps in another product in place, "Peroperty" applies a chosen property's price and stock,
 * "basketnotif" refreshes the basket badge and "complete" closes the screen.
 */
package ir.rallevan.amatisco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import ir.rallevan.amatisco.Adapter.AdapterAlbum;
import ir.rallevan.amatisco.Adapter.AlbAdapter;
import ir.rallevan.amatisco.Adapter.CommentsAdapter;
import ir.rallevan.amatisco.Adapter.PeropertyAdapter;
import ir.rallevan.amatisco.Adapter.ProductsAdapter;
import ir.rallevan.amatisco.Model.Comment;
import ir.rallevan.amatisco.Model.Comments;
import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.Model.Metum;
import ir.rallevan.amatisco.Model.Metums;
import ir.rallevan.amatisco.Model.PAlbum;
import ir.rallevan.amatisco.Model.PAlbums;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.Model.ProductsByCatLimit;
import ir.rallevan.amatisco.Model.Properties;
import ir.rallevan.amatisco.Model.Property;
import ir.rallevan.amatisco.Model.alb;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelperHelp;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ActivityProSingle extends AppCompatActivity implements View.OnClickListener {
    /**
     * Category ids sent with the related-products request; a cat1 of "0" makes GetbyCates label
     * the product as uncategorized.
     */
    String cat1;
    String cat2;
    TextView lblfrom, txtname, txtcat, txtoff;
    RecyclerView recByRels, malbumrec;
    EmojiconTextView txtComnt;
    /**
     * Product fields taken from the launch intent or a "relatpro" broadcast. properActivity
     * rewrites stack to English digits and sets it to "0" when it does not parse, and mProper
     * replaces it with a chosen property's stock.
     */
    String id, name, img, min, up, stack;
    /**
     * Discount as an amount in price units, not a percent: endprice is price minus off, and the
     * percent label is 100 × off / price.
     */
    float off;
    /**
     * price is the shown base price and endprice the price after discount; both are overwritten
     * when a property with its own price is chosen.
     */
    Double price, endprice;
    TextView mainPrice, pricehiden, offeprice;
    ProductsAdapter adapterByRels;
    List<Product> pByRels;
    LinearLayout laycomment, lay_price, khat;
    EmojiconEditText txtcomment;
    EmojiconEditText editText;
    EmojIconActions emojIcon;
    ImageButton btnShare, btnback, btnbasket;
    ImageView emojiImageView, starone, startwo, starthree, starfour, starfive,btnPlay;
    NestedScrollView scrollView;
    /**
     * getedProperties becomes true only after a "200" properties response. property is the chosen
     * property id, 0 while none is chosen, and becomes part of the basket key when type is above
     * 0.
     */
    boolean getedProperties = false; int property = 0;
    Button btnToOrder, btnOk;
    TextView isInBasket;
    RecyclerView cmntRecyclerView;
    CommentsAdapter adapterComments;
    /**
     * Name of the chosen property, sent as the "comment" extra to the add-to-basket screen.
     */
    String comment = "";
    TextView lblcomentstitle, lblcomenttitle;
    LinearLayout laystar, laystartcounter;
    /**
     * Video address taken from the "VIDEO" metadata entry, and the view count set by GetbyCates;
     * both are passed to the video screen when play is tapped.
     */
    String VideoURL="";
    int views=0;
    ConstraintLayout layVideo;
    VideoView videoView;


    TextView txtnotif, txtcall;

    /**
     * Current product, appended to the end of the related-products list on the first GetbyCates
     * load.
     */
    Product mProduct;

    View rootView;
    List<Comment> coments;
    /**
     * One comment row's height: the comment list's layout height before the first load sets it.
     */
    int shh = 0;
    /**
     * At most one decimal digit and no grouping, e.g. 1250.0 formats as "1250" and 4.333 as "4.3";
     * the static copy formats the average star rating.
     */
    DecimalFormat formatter = new DecimalFormat("#.#");
    static DecimalFormat formatter1 = new DecimalFormat("#.#");
    /**
     * defprice and defend keep the incoming price and endprice so mProper can restore them when a
     * chosen property has no price of its own. price2 is the other end of the price range appended
     * under the name.
     */
    Double price2; Double defprice; Double defend;
    /**
     * A type above 0 means the product is sold by property. flag turns true on the first
     * "relatpro" broadcast, after which GetbyCates no longer rebuilds the related-products row.
     */
    String vahed; int type = 0; boolean flag = false;
    /**
     * Rating picked with the star icons, 1 to 5, or 0 when none is picked; posting is refused
     * while it is 0.
     */
    int star = 0;
    /**
     * Horizontal layout manager of the album list, shared with the scroll listener that reads
     * which page is fully visible.
     */
    LinearLayoutManager mlaymngr;
    RecyclerView mRecyclerView, recyclerProperties;
    AdapterAlbum mAdapterAlbum;
    PeropertyAdapter mPropertyAdapter;
    /**
     * Pager snapping makes the album scroll one image at a time.
     */
    SnapHelper snapHelper = new PagerSnapHelper();
    /**
     * mAlbum holds the images. malb holds one indicator entry per image and is built only when
     * there is more than one image.
     */
    List<PAlbum> mAlbum;
    List<alb> malb;
    AlbAdapter malbadapter;

    /**
     * Options of the product's properties. propertyname is the label used in the prompts and is
     * replaced by the name the server sends.
     */
    List<Property> mProperty = new ArrayList<>();
    String propertyname = "ویژگیهای محصول";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_single);

        rootView = findViewById(R.id.root_view);
        getSupportActionBar().hide();

        // Created before properActivity runs, so the album list and the scroll listener share one
        // manager.
        mlaymngr = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        txtnotif = findViewById(R.id.txtnotif);
        btnShare = findViewById(R.id.btnShare);
        btnback = findViewById(R.id.btnright);
        btnback.setImageResource(R.drawable.ic_back_white_24dp);
        btnToOrder = findViewById(R.id.bttoorder);
        recByRels = findViewById(R.id.recyclerByRelation);
        btnbasket = findViewById(R.id.btnleft);
        emojiImageView = findViewById(R.id.emoji_btn);
        recyclerProperties = findViewById(R.id.recyclerProperty);
        cmntRecyclerView = findViewById(R.id.recyclerComments);

        laystartcounter=findViewById(R.id.laystartcounter);
        lblfrom=findViewById(R.id.txtform);
        starone = findViewById(R.id.starone);
        startwo = findViewById(R.id.starwto);
        starthree = findViewById(R.id.starthree);
        starfour = findViewById(R.id.starfour);
        starfive = findViewById(R.id.starfive);

        starone.setOnClickListener(this);
        startwo.setOnClickListener(this);
        starthree.setOnClickListener(this);
        starfour.setOnClickListener(this);
        starfive.setOnClickListener(this);

        txtcall = findViewById(R.id.call);

        scrollView = findViewById(R.id.scrl);
        laycomment = findViewById(R.id.layComnt);
        laystar = findViewById(R.id.laystar);
        lay_price = findViewById(R.id.lay_price);
        lblcomentstitle = findViewById(R.id.lblcomentstitle);
        lblcomenttitle = findViewById(R.id.lblcomenttitle);
        txtComnt = findViewById(R.id.lblComment);
        txtcomment = findViewById(R.id.txtcomment);
        mainPrice = findViewById(R.id.MainPrice);
        pricehiden = findViewById(R.id.pricehiden);
        offeprice = findViewById(R.id.offedPrice);
        txtoff = findViewById(R.id.off);

        khat=findViewById(R.id.khat);
        isInBasket = findViewById(R.id.isInBasket);
        txtname = findViewById(R.id.txtname);
        btnOk = findViewById(R.id.btn_ok);
        txtcat = findViewById(R.id.txtcat);
        txtcat.setVisibility(View.GONE);

        mRecyclerView = findViewById(R.id.recyclerAlbum);
        malbumrec = findViewById(R.id.recyclerAlbumnedh);

        txtComnt.setUseSystemDefault(false);
        emojIcon = new EmojIconActions(this, rootView, this.editText, null);
        txtComnt.setEmojiconSize(50);


        // Prices arrive as double extras. off arrives as a string and is converted from Persian to
        // English digits before parsing; if it still is not a number, parseFloat throws and
        // onCreate stops.
        id = getIntent().getStringExtra("id");
        price = getIntent().getDoubleExtra("price", 0);
        price2 = getIntent().getDoubleExtra("price2", 0);
        endprice = getIntent().getDoubleExtra("endprice", 0);
        // Snapshot of the intent prices, restored by mProper for properties without a price.
        defprice=price; defend=endprice;
        img = getIntent().getStringExtra("img");
        off = Float.parseFloat(PersianNumber.ChangeToEnglish(getIntent().getStringExtra("off")));
        name = getIntent().getStringExtra("name");
        stack = getIntent().getStringExtra("stack");
        up = getIntent().getStringExtra("up");
        min = getIntent().getStringExtra("min");
        cat1 = getIntent().getStringExtra("cat1");
        cat2 = getIntent().getStringExtra("cat2");
        vahed = getIntent().getStringExtra("unit");
        type = getIntent().getIntExtra("type", 0);

        // Only products with a type above 0 fetch properties; others hide the properties section.
        if (type > 0) {
            GetProperties();
        } else {
            findViewById(R.id.layProperties).setVisibility(View.GONE);
        }

        btnOk.setOnClickListener(this);
        // This parsing runs before properActivity converts stack, so the stack, min and up extras
        // must already parse as numbers here. stack is also truncated to an int for the count
        // argument.
        mProduct = new Product(id, name, price, price2, img, off, Float.parseFloat(stack)
                , cat1, cat2, (int) Float.parseFloat(stack), Integer.parseInt(min), Integer.parseInt(up), type);

        // The comment form, emoji keyboard and star row show only when userInfo's token equals the
        // literal checked here; otherwise a sign-in prompt replaces them.
        if (userInfo.getToken().equals("yesyes")) {
            lblcomenttitle.setText("نظر خود را درباره محصول بنویسید:");
            txtcomment.setVisibility(View.VISIBLE);
            emojiImageView.setVisibility(View.VISIBLE);
            laystar.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.VISIBLE);
            // Rebuilt with the comment field and emoji button, so the emoji keyboard types into
            // txtcomment.
            emojIcon = new EmojIconActions(this, rootView, this.txtcomment, emojiImageView);
            emojIcon.ShowEmojIcon();

            emojIcon.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);
            emojIcon.setUseSystemEmoji(false);
            txtcomment.setEmojiconSize(50);
            txtcomment.setUseSystemDefault(false);

        } else {
            lblcomenttitle.setText("برای ثبت نظر وارد شوید یا ثبت نام کنید...!");
            txtcomment.setVisibility(View.GONE);
            emojiImageView.setVisibility(View.GONE);
            laystar.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);

        }


        // With the price setting at 1, prices and the order button show only to a signed-in user,
        // and others see a call prompt with the shop's phone; with any other value, prices show to
        // everyone. In both visible cases, the discount label, strike line and original price show
        // only when off is above 0.
        if (MainInfo.getShoprice() == 1) {

            if ((userInfo.getToken().equals("yesyes"))) {
                findViewById(R.id.qeymats).setVisibility(View.VISIBLE);
                mainPrice.setVisibility(View.INVISIBLE);
                lay_price.setVisibility(View.VISIBLE);
                txtcall.setVisibility(View.GONE);
                isInBasket.setVisibility(View.VISIBLE);
                pricehiden.setVisibility(View.INVISIBLE);
                offeprice.setVisibility(View.VISIBLE);
                btnToOrder.setVisibility(View.VISIBLE);
                if (off <= 0) {
                    this.txtoff.setVisibility(View.INVISIBLE);
                    khat.setVisibility(View.INVISIBLE);
                    mainPrice.setVisibility(View.INVISIBLE);
                }else{
                    this.txtoff.setVisibility(View.VISIBLE);
                    khat.setVisibility(View.VISIBLE);
                    mainPrice.setVisibility(View.VISIBLE);
                }
            } else {
                txtcall.setVisibility(View.VISIBLE);
                txtcall.setText("برای استعلام قیمت وارد شوید یا تماس بگیرید\n"+
                        MainInfo.getTell());
                findViewById(R.id.qeymats).setVisibility(View.GONE);
                isInBasket.setVisibility(View.GONE);
                lay_price.setVisibility(View.GONE);
                mainPrice.setVisibility(View.GONE);
                btnToOrder.setVisibility(View.GONE);
                pricehiden.setVisibility(View.INVISIBLE);
                offeprice.setVisibility(View.GONE);
                this.khat.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.qeymats).setVisibility(View.VISIBLE);
            mainPrice.setVisibility(View.VISIBLE);
            txtcall.setVisibility(View.GONE);
            lay_price.setVisibility(View.VISIBLE);
            pricehiden.setVisibility(View.INVISIBLE);
            offeprice.setVisibility(View.VISIBLE);
            this.txtoff.setVisibility(View.INVISIBLE);
            khat.setVisibility(View.INVISIBLE);
            btnToOrder.setVisibility(View.VISIBLE);
            if (off <= 0) {
                this.txtoff.setVisibility(View.INVISIBLE);
                khat.setVisibility(View.INVISIBLE);
                mainPrice.setVisibility(View.INVISIBLE);
            }else{
                this.txtoff.setVisibility(View.VISIBLE);
                khat.setVisibility(View.VISIBLE);
                mainPrice.setVisibility(View.VISIBLE);
            }
        }

        // properActivity itself also calls GetbyCates and, for type above 0, GetProperties. So on
        // creation each of these requests is sent twice, and whichever response arrives later sets
        // the list and adapter.
        properActivity();
        GetbyCates();

        btnbasket.setOnClickListener(this);
        btnToOrder.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        // The badge shows the basket count in Persian digits and hides when the basket is empty.
        if (MyBasket.getSize() != 0) {
            txtnotif.setText(PersianNumber.ChangeToPersian("" + MyBasket.getSize()));
            txtnotif.setVisibility(View.VISIBLE);
        } else {
            txtnotif.setVisibility(View.GONE);
        }
        // Registered on the application context and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("relatpro"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBasketReceiver,
                new IntentFilter("basketnotif"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mCompletOrder,
                new IntentFilter("complete"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mProper,
                new IntentFilter("Peroperty"));

        final MyDatabaseHelperHelp myDatabaseHelperHelp = new MyDatabaseHelperHelp(getApplicationContext());

        // At most one tip per opening: the image tip after a one-second delay, else the share tip
        // at once, else the stars tip after a delay. Each tip is recorded with InsertHelpData so
        // it shows once, giving image, share and stars across successive openings.
        if (!myDatabaseHelperHelp.HaveHelp("IMG")) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final MyDatabaseHelperHelp myDatabaseHelperHelp = new MyDatabaseHelperHelp(getApplicationContext());
                    new MaterialTapTargetPrompt.Builder(ActivityProSingle.this)
                            .setTarget(malbumrec)
                            .setPrimaryText("عکس محصول")
                            .setSecondaryText("برای مشاهده عکس بزرگتر روی عکس بزنید.\nبرای مشاهده عکسهای بیشتر عکس را به طرفین بکشید.")
                            .setBackgroundColour(getResources().getColor(R.color.colorHelp))
                            .setFocalColour(getResources().getColor(R.color.colorTransparent))
                            .show();

                    myDatabaseHelperHelp.InsertHelpData("IMG");
                }
            }, 1000);
        } else if (!myDatabaseHelperHelp.HaveHelp("SHARE")) {
            new MaterialTapTargetPrompt.Builder(ActivityProSingle.this)
                    .setTarget(btnShare)
                    .setPrimaryText("به اشتراک بگذارید")
                    .setSecondaryText("میتوانید کالا را به دوستان و اقوام خود معرفی کنید.")
                    .setBackgroundColour(getResources().getColor(R.color.colorHelp))
                    .setFocalColour(getResources().getColor(R.color.colorTransparent))
                    .show();
            myDatabaseHelperHelp.InsertHelpData("SHARE");
        } else {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyDatabaseHelperHelp myDatabaseHelperHelp = new MyDatabaseHelperHelp(getApplicationContext());
                    if (!myDatabaseHelperHelp.HaveHelp("STARS")) {

                        new MaterialTapTargetPrompt.Builder(ActivityProSingle.this)
                                .setTarget(R.id.imageView)
                                .setPrimaryText("امتیاز کاربران")
                                .setSecondaryText("امتیاز کابران به این محصول را مشاهده میکنید.\nشما هم به محصولات امتیاز بدهید.")
                                .setBackgroundColour(getResources().getColor(R.color.colorHelp))
                                .setFocalColour(getResources().getColor(R.color.colorTransparent))
                                .show();

                        myDatabaseHelperHelp.InsertHelpData("STARS");
                    }
                }
            }, 1000);

        }
        try {
            // When scrolling settles, the fully visible album page selects the matching indicator
            // and clears the rest. Before GetAlbum builds malb, or with a single image, the null
            // list throws and the catch ignores it; with no fully visible page the position is -1,
            // so every indicator is cleared.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {
                        int pos = mlaymngr.findFirstCompletelyVisibleItemPosition();
                        for (int i = 0; i < malb.size(); i++) {
                            malb.get(i).setSelected(0);
                            if (i == pos) {
                                malb.get(i).setSelected(1);
                            }
                        }
                        malbadapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception exception) {

        }
        layVideo=findViewById(R.id.layVideo);
        btnPlay=findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        videoView=findViewById(R.id.videoView);
        // Once prepared, the inline video only seeks to 10 ms; playback itself happens in
        // ActivityPlayVideo.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.seekTo(10);

            }
        });
        // Starts the metadata request that decides whether the video section shows.
        GETPMETAS();

    }

    /**
     * Unregisters the receivers that onCreate registered, so a closed product screen no longer
     * receives broadcasts.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBasketReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mCompletOrder);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mProper);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPlay:
                userInfo.setSeek(2);
                Intent i = new Intent(getApplicationContext(), ActivityPlayVideo.class);
                i.putExtra("video", VideoURL);
                i.putExtra("views", views);
                startActivity(i);
                break;
            case R.id.btnShare:
                String[] u = userInfo.getBaseUrl().split("/");
                String link = u[0] + "//www." + u[1] + u[2] + "/wonder?prd=" + id;
                if (userInfo.getBaseUrl().contains("www.")) {
                    link = u[0] + "//" + u[1] + u[2] + "/wonder?prd=" + id;
                }
                Intent l = new Intent();
                l.setAction(Intent.ACTION_SEND);
                // Shared text is the product name, the discounted price as shown, the app name and
                // the link.
                l.putExtra(Intent.EXTRA_TEXT, txtname.getText() + "\nقیمت: " + offeprice.getText() + "\nخرید از " +
                        getResources().getString(R.string.app_name) + "\n" + link);
                l.setType("text/plain");
                // A null chooser title lets the system pick its default heading.
                startActivity(Intent.createChooser(l, null));
                break;
            case R.id.btn_ok:
                // The keyboard closes first. Then a star must be chosen and the text must have at
                // least 3 characters; each failure shows a message and returns before
                // InsertComment.
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtcomment.getWindowToken(), 0);
                if (star <= 0) {
                    ShowMessage.MessageShow(getApplicationContext(), rootView,
                            "با انتخاب ستاره ها از ۱ تا ۵ به محصول امتیاز بدهید...!",
                            0);

                    return;
                }
                if (txtcomment.getText().length() < 3) {
                    ShowMessage.MessageShow(getApplicationContext(), rootView,
                            "نظر خود را وارد کنید...!",
                            0);
                    return;
                }

                InsertComment();
                break;

            case R.id.btnleft:
                // The basket opens only when it holds items.
                if (MyBasket.getSize() > 0)
                    startActivity(new Intent(getApplicationContext(), ActivityBasket.class));
                break;
            case R.id.bttoorder:
                // With properties, ordering needs a chosen property: its id joins the basket key
                // as id-property and its name goes as "comment". Prices go as strings, and off as
                // a double after digit conversion.
                if(type>0){
                    if(property>0){
                        Intent intent = new Intent(getApplicationContext(), ActivityAddToBasket.class);
                        intent.putExtra("id", id+"-"+property);
                        intent.putExtra("name", name);
                        intent.putExtra("price", "" + price);
                        intent.putExtra("endprice", "" + endprice);
                        intent.putExtra("stack", stack);
                        intent.putExtra("up", up);
                        intent.putExtra("min", "" + min);
                        intent.putExtra("unit", vahed);
                        intent.putExtra("comment", comment);

                        intent.putExtra("off", Double.parseDouble(PersianNumber.ChangeToEnglish("" + off)));

                        startActivityForResult(intent, 0);
                        break;
                    }else if( findViewById(R.id.layProperties).getVisibility()==View.GONE){
                        if(!getedProperties){
                            GetProperties();
                            ShowMessage.MessageShow(getApplicationContext(), findViewById(android.R.id.content),
                                    "در حال دریافت ویژگیهای محصول لطفا صبر کنید...",
                                    2);
                            break;
                        }
                        ShowMessage.MessageShow(getApplicationContext(), findViewById(android.R.id.content),
                                "در حال حاظر امکان خرید این محصول وجود ندارد...",
                                2);
                        return;
                    }else{
                        // The section is visible but nothing is chosen, so the user is asked to
                        // pick, using the server's property label.
                        ShowMessage.MessageShow(getApplicationContext(), findViewById(android.R.id.content),
                                "لطفا "+propertyname+" را انتخاب کنید!",
                                0);
                        break;
                    }
                }else{
                    // Without properties, the plain id is the basket key and an empty comment is
                    // sent.
                    Intent intent = new Intent(getApplicationContext(), ActivityAddToBasket.class);
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);
                    intent.putExtra("price", "" + price);
                    intent.putExtra("endprice", "" + endprice);
                    intent.putExtra("stack", stack);
                    intent.putExtra("up", up);
                    intent.putExtra("min", "" + min);
                    intent.putExtra("unit", vahed);
                    intent.putExtra("comment", "");

                    intent.putExtra("off", Double.parseDouble(PersianNumber.ChangeToEnglish("" + off)));

                    // Request code 0; on return, onActivityResult re-checks basket state.
                    startActivityForResult(intent, 0);
                    break;
                }

            case R.id.img:
                // Opens the zoom screen with the base URL prefixed to the main image path.
                Intent intent = new Intent(getApplicationContext(), ActivityZoomImage.class);
                intent.putExtra("img", userInfo.getBaseUrl() + img);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_scaleup, R.anim.anim_fadeout1);
                break;
            // Stars up to and including the tapped one take the primary colour and the rest take
            // the star colour, while star keeps the rating. For example, tapping the fourth sets
            // star to 4 and leaves only the fifth in the star colour.
            case R.id.starfive:
                star = 5;
                starone.setColorFilter(getResources().getColor(R.color.colorPrimary));
                startwo.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starthree.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starfour.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starfive.setColorFilter(getResources().getColor(R.color.colorPrimary));
                break;
            case R.id.starfour:
                star = 4;
                starone.setColorFilter(getResources().getColor(R.color.colorPrimary));
                startwo.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starthree.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starfour.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starfive.setColorFilter(getResources().getColor(R.color.star));
                break;
            case R.id.starone:
                star = 1;
                starone.setColorFilter(getResources().getColor(R.color.colorPrimary));
                startwo.setColorFilter(getResources().getColor(R.color.star));
                starthree.setColorFilter(getResources().getColor(R.color.star));
                starfour.setColorFilter(getResources().getColor(R.color.star));
                starfive.setColorFilter(getResources().getColor(R.color.star));
                break;

            case R.id.starthree:
                star = 3;
                starone.setColorFilter(getResources().getColor(R.color.colorPrimary));
                startwo.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starthree.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starfour.setColorFilter(getResources().getColor(R.color.star));
                starfive.setColorFilter(getResources().getColor(R.color.star));
                break;
            case R.id.starwto:
                star = 2;
                starone.setColorFilter(getResources().getColor(R.color.colorPrimary));
                startwo.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starthree.setColorFilter(getResources().getColor(R.color.star));
                starfour.setColorFilter(getResources().getColor(R.color.star));
                starfive.setColorFilter(getResources().getColor(R.color.star));
                break;
        }
    }

    public void serchClick(View view) {
        finish();
    }

    /**
     * A "complete" broadcast closes the product screen.
     */
    public BroadcastReceiver mCompletOrder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityProSingle.this.finish();
        }
    };

    public void GetProperties() {
        // Cleared before the request, so mProper cannot match options of a previously shown
        // product while the new list loads.
        mProperty = new ArrayList<>();
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // The id is converted to English digits and parsed; a non-numeric id throws before the
            // call is made, and the catch swallows it.
            apiInterface.GetProperties("YOUR_PROPERTIES_API_KEY", Integer.parseInt(PersianNumber.ChangeToEnglish(id))).enqueue(new Callback<Properties>() {
                @Override
                public void onResponse(Call<Properties> call, Response<Properties> response) {
                    if (response.isSuccessful()) {
                        // Only a body success of "200" updates state. Any other outcome, or a
                        // failure, leaves getedProperties false, so the order button fetches
                        // again.
                        if (response.body().getSuccess().equals("200")) {
                            mProperty = response.body().getProperties();
                            getedProperties =true;
                            // One column when the list is empty.
                            int sz = 1;
                            if (mProperty.size() > 0) {
                                String s = "";
                                for (int i = 0; i < mProperty.size(); i++) {
                                    s += mProperty.get(i).getName();
                                }
                                // fewer grid columns for longer property names
                                float l = s.length() / mProperty.size();
                                // The average is an integer division, truncated before it is
                                // widened to float. For example, names of 3, 4 and 5 characters
                                // give 12 / 3 = 4, which picks 8 columns, and the cap below then
                                // cuts it to 3 because there are only 3 options.
                                if (l <= 3) {
                                    sz = 12;
                                } else {
                                    if (l <= 9) {
                                        sz = 8;
                                    } else {
                                        if (l <= 13) {
                                            sz = 4;
                                        } else {
                                            if (l <= 16) {
                                                sz = 3;
                                            } else {
                                                sz = 2;
                                            }


                                        }
                                    }
                                }
                                // Never more columns than options.
                                if (mProperty.size() < sz) {
                                    sz = mProperty.size();
                                }

                            }
                            // The server's label replaces the default used in the "choose"
                            // prompts.
                            propertyname = response.body().getPname();
                            TextView txtproperty = findViewById(R.id.txtproperty);
                            txtproperty.setText("انتخاب " + propertyname);
                            mPropertyAdapter = new PeropertyAdapter(mProperty, ActivityProSingle.this);
                            recyclerProperties.setLayoutManager(new GridLayoutManager(getApplicationContext(), sz));
                            recyclerProperties.setAdapter(mPropertyAdapter);
                            // The section shows only with at least one option.
                            if (mProperty.size() > 0) {
                                findViewById(R.id.layProperties).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.layProperties).setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // A failed request changes nothing, so the section keeps its current visibility.
                @Override
                public void onFailure(Call<Properties> call, Throwable t) {
                }
            });
        } catch (Exception exception) {
        }
    }
    /**
     * Looks up the product's metadata and shows the video section when a VIDEO entry carries an
     * address.
     */
    private void GETPMETAS() {
        try {
            // Reset first, so a product switched to through "relatpro" hides the previous video
            // until its own metadata arrives.
            VideoURL="";
            layVideo.setVisibility(View.GONE);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // Two fresh random strings go as the first arguments; the id is parsed after digit
            // conversion.
            apiInterface.GetPMetas(""+Math.random(),""+Math.random(),Integer.parseInt(PersianNumber.ChangeToEnglish(id)))
                    .enqueue(new Callback<Metums>() {
                        @Override
                        public void onResponse(Call<Metums> call, Response<Metums> response) {

                            if(response.isSuccessful()){
                                if(response.body().getSuccess().equals("200")){
                                    List<Metum> metums = response.body().getMetum();
                                    if(metums.size()>0){
                                        for (int i = 0; i < metums.size(); i++) {
                                            // Only the "VIDEO" tag is handled, and with several
                                            // VIDEO entries the last one ends up in VideoURL.
                                            // Values of 5 characters or fewer are kept in VideoURL
                                            // but do not show the section.
                                            switch (metums.get(i).getTag()) {
                                                case "VIDEO":
                                                    VideoURL = metums.get(i).getValue();
                                                    if (VideoURL.length() > 5) {
                                                        try {
                                                            Uri ll = Uri.parse((VideoURL));
                                                            layVideo.setVisibility(View.VISIBLE);
                                                            videoView.setVideoURI(ll);
                                                        } catch (Exception exception) {
                                                        }
                                                    }

                                                    break;

                                            }
                                        }
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<Metums> call, Throwable t) {


                        }
                    });
        } catch (Exception exception) {

        }
    }

    /**
     * Applies a property picked in the grid; the broadcast carries its id in the "property" extra.
     */
    public BroadcastReceiver mProper = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            property = intent.getIntExtra("property", 0);
            for (int i = 0; i < mProperty.size(); i++) {
                if(property== mProperty.get(i).getId()){
                    // A property with its own price replaces price and subtracts the discount
                    // amount, e.g. 500000 with off 50000 gives endprice 450000; otherwise the
                    // intent prices come back. Stock and name come from the property either way,
                    // and if no option matches, only property changes.
                    if(mProperty.get(i).getPrice()>0){
                        price=mProperty.get(i).getPrice();
                        endprice=mProperty.get(i).getPrice()- off;
                        stack=mProperty.get(i).getStack();
                        comment=mProperty.get(i).getName();
                    }else{
                        price=defprice;
                        endprice=defend;
                        stack=mProperty.get(i).getStack();
                        comment=mProperty.get(i).getName();
                    }
                    break;
                }
            }

            // Re-checks stock and the basket line against the new id-property key.
            checkExist();
            if(off>0){
                txtoff.setVisibility(View.VISIBLE);
                khat.setVisibility(View.VISIBLE);
                mainPrice.setVisibility(View.VISIBLE);
            }else {
                txtoff.setVisibility(View.INVISIBLE);
                khat.setVisibility(View.INVISIBLE);
                mainPrice.setVisibility(View.INVISIBLE);
            }


            // DecimalFormat follows the default locale, so its output is converted to English
            // digits before PriceDecor.progress, and the shop's unit is appended.
            mainPrice.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(price))) + " " + MainInfo.getUnit());
            pricehiden.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(price))) + " " + MainInfo.getUnit());
            offeprice.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(endprice))) + " " + MainInfo.getUnit());

        }
    };

    /**
     * Updates the order button from stock and the basket line from MyBasket. The key is the id
     * alone for type 0 and id-property otherwise, so before a choice it ends in "-0".
     */
    public void checkExist() {

        MyBasketDetail mUserBasket;
        if (type == 0) {
            mUserBasket = MyBasket.GetOne(id);
        } else {
            mUserBasket = MyBasket.GetOne(id+"-"+property);
        }
        // Stock below 1 disables the order button and marks it unavailable. stack must parse as a
        // float here; properActivity ensures this by setting unparsable values to "0".
        if (Float.parseFloat(stack) < 1) {
            btnToOrder.setEnabled(false);
            btnToOrder.setBackgroundColor(getResources().getColor(R.color.colorAccentDark));
            btnToOrder.setCompoundDrawables(null, null, null, null);
            btnToOrder.setText("ناموجود");
        } else {
            btnToOrder.setEnabled(true);
            btnToOrder.setBackgroundColor(getResources().getColor(R.color.addtobasket));
            btnToOrder.setCompoundDrawables(null, null, getResources().getDrawable(R.drawable.ic_add), null);
            btnToOrder.setText("اضافه به سبد");
        }
        // An entry whose id is "0" is treated as not in the basket; otherwise its count and unit
        // are shown.
        if (!mUserBasket.getId().equals("0")) {
            isInBasket.setText(mUserBasket.getNumber() + " " + vahed + " در سبد خرید شماست ");
            isInBasket.setTextColor(getResources().getColor(R.color.colorBackgrountDark));
        } else {
            isInBasket.setText("در سبد خرید شما نیست");
            isInBasket.setTextColor(getResources().getColor(R.color.colorAccentDark));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the add-to-basket screen, whatever its result code, re-reads basket
        // state.
        checkExist();

    }

    public BroadcastReceiver mBasketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same badge rule as in onCreate: the count in Persian digits, hidden at zero.
            if (MyBasket.getSize() != 0) {
                txtnotif.setText(PersianNumber.ChangeToPersian("" + MyBasket.getSize()));
                txtnotif.setVisibility(View.VISIBLE);
            } else txtnotif.setVisibility(View.GONE);
        }
    };
    /**
     * Loads the comment list, sizes it to its rows and draws the average rating as a bar whose
     * width follows the average.
     */
    public void GetComments() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // A fresh random string goes as the first argument alongside the product id.
            apiInterface.getComments("" + Math.random(), id).enqueue(new Callback<Comments>() {
                @Override
                public void onResponse(Call<Comments> call, Response<Comments> response) {
                    View view = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            coments = response.body().getComments();

                            // A new adapter is made per load, so the reload after posting replaces
                            // the whole list.
                            adapterComments = new CommentsAdapter(coments, getApplicationContext());
                            cmntRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            cmntRecyclerView.setAdapter(adapterComments);
                            // With no comments, the title invites the first one.
                            if (coments.size() < 1) {
                                lblcomentstitle.setText("اولین نفری باشید که نظری ثبت میکنید..!");
                            }

                            ViewGroup.LayoutParams params = laystartcounter.getLayoutParams();


                                ViewGroup.LayoutParams params2 = cmntRecyclerView.getLayoutParams();
                                try {
                                    // The recycler's layout height, kept from the first load, is
                                    // taken as one row's height and multiplied by the count. For
                                    // example, 120 px × 4 comments gives 480 px.
                                    if (shh == 0) shh = params2.height;
                                    params2.height = shh * coments.size();
                                    cmntRecyclerView.setLayoutParams(params2);
                                } catch (Exception exception) {
                                }
                                // The bar keeps its measured height; its width is 100 dp for an
                                // average of 5, scaled down linearly.
                                int h = laystartcounter.getHeight();
                                int w=0;
                                float avgStar=0;
                            int so=0;
                                for (int i = 0; i < coments.size(); i++) {
                                    so+=coments.get(i).getStar();

                                }
                                // For example, stars 5, 4 and 3 sum to 12, average 4.0, giving a
                                // width of 80 dp converted to pixels. A sum of 0, from no comments
                                // or only zero ratings, leaves the width and the average at 0.
                                if(so>0){

                                    avgStar=(float )so/coments.size();
                                    w =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (100*avgStar)/5 , getResources().getDisplayMetrics());
                                }
                                params.height = h;
                                params.width =w;


                                laystartcounter.setLayoutParams(params);

                            // The label reads the average with one decimal, then the comment
                            // count, e.g. "4.3 از 3 نظر".
                            lblfrom.setText(formatter1.format(avgStar)+" از "+coments.size()+" نظر ");
                            // The bar slides in over three seconds.
                            Animation slideLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slace_x);
                            slideLeft.setDuration(3000);
                            laystartcounter.setAnimation(slideLeft);
                            laystartcounter.animate();
                            slideLeft.start();


                        }
                    }
                }

                @Override
                public void onFailure(Call<Comments> call, Throwable t) {
                    View view = findViewById(android.R.id.content);
                    // A failed request shows the error text through ShowMessage.
                    ShowMessage.MessageShow(getApplicationContext(), view, t.getMessage() + " failer ", 0);

                }
            });
        } catch (Exception exception) {
            View view = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), view, exception.getMessage(), 0);

        }
    }

    /**
     * Posts the rating and text for the signed-in user; when the server accepts, it clears the
     * form and reloads comments.
     */
    public void InsertComment() {
        // A progress message shows before the request is sent.
        ShowMessage.MessageShow(getApplicationContext(), rootView, "در حال ثبت نظر...\nلطفا منتظر بمانید", 2);
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // Arguments are a random string, the rating as text, the user id, the product id, the
            // comment text and 0.
            apiInterface.insertComment("" + Math.random(),
                    "" + star, userInfo.getId(), id, txtcomment.getText().toString(), 0)
                    .enqueue(new Callback<Message>() {
                        @Override
                        public void onResponse(Call<Message> call, Response<Message> response) {
                            View view = findViewById(android.R.id.content);
                            if (response.isSuccessful()) {
                                // A body message of "200" means accepted: the form and stars
                                // reset, the user is told the comment awaits approval, and the
                                // list reloads. Any other message is shown as it is.
                                if (response.body().getMessage().equals("200")) {
                                    txtcomment.setText("");
                                    star = 0;
                                    starone.setColorFilter(getResources().getColor(R.color.star));
                                    startwo.setColorFilter(getResources().getColor(R.color.star));
                                    starthree.setColorFilter(getResources().getColor(R.color.star));
                                    starfour.setColorFilter(getResources().getColor(R.color.star));
                                    starfive.setColorFilter(getResources().getColor(R.color.star));
                                    ShowMessage.MessageShow(getApplicationContext(), view, "نظر شما با موفقیت ثبت شد و بعد از تایید نمایش داده خواهد شد...!", 1);
                                    GetComments();
                                } else {
                                    ShowMessage.MessageShow(getApplicationContext(), view,
                                            response.body().getMessage(), 0);

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Message> call, Throwable t) {
                            View view = findViewById(android.R.id.content);
                            ShowMessage.MessageShow(getApplicationContext(), view, t.getMessage() + " failer ", 0);

                        }
                    });
        } catch (Exception exception) {
            View view = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), view, exception.getMessage(), 0);

        }
    }
    /**
     * Switches the screen to another product in place when a "relatpro" broadcast arrives.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // From now on, GetbyCates leaves the related-products row as it is.
            flag = true;
            // The comment form and stars reset even when the id is the same.
            txtcomment.setText("");
            star = 0;
            starone.setColorFilter(getResources().getColor(R.color.star));
            startwo.setColorFilter(getResources().getColor(R.color.star));
            starthree.setColorFilter(getResources().getColor(R.color.star));
            starfour.setColorFilter(getResources().getColor(R.color.star));
            starfive.setColorFilter(getResources().getColor(R.color.star));

            // Fields reload only for a different product. This broadcast sends off and stack as
            // floats, unlike the launch intent's strings, so stack becomes text such as "12.0".
            if (!id.equals(intent.getStringExtra("id"))) {

                id = intent.getStringExtra("id");
                price = intent.getDoubleExtra("price", 0);
                price2 = intent.getDoubleExtra("price2", 0);
                endprice = intent.getDoubleExtra("endprice", 0);
                defprice=price; defend=endprice;
                img = intent.getStringExtra("img");
                off = intent.getFloatExtra("off", 0);
                name = intent.getStringExtra("name");
                stack = PersianNumber.ChangeToEnglish("" + intent.getFloatExtra("stack", 0));
                up = intent.getStringExtra("up");
                min = intent.getStringExtra("min");
                cat1 = intent.getStringExtra("cat1");
                cat2 = intent.getStringExtra("cat2");
                vahed = intent.getStringExtra("unit");
                type = intent.getIntExtra("type",0);
                if(type>0){
                    GetProperties();
                }else {
                    findViewById(R.id.layProperties).setVisibility(View.GONE);
                }
                 // Property state is cleared, so the new product starts with no choice and with
                 // properties counted as not fetched.
                 property = 0;
                 comment = "";
                getedProperties =false;
                // properActivity redraws prices and album and starts its requests. GetComments is
                // also reached through GetAlbum, so comments load twice here.
                properActivity();
                GetComments();

                GETPMETAS();
            }

            // Always scrolls back to the top.
            scrollView.smoothScrollTo(0, 0);

        }
    };

    /**
     * Fetches related products, description text, view count and category names for the current
     * id.
     */
    public void GetbyCates() {
        try {
            // A registered local user supplies GetOmKhor's value for the request; otherwise 0 is
            // sent.
            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(ActivityProSingle.this);
            int dis = 0;
            if (myDatabaseHelper.HaveRegister()) {
                dis = myDatabaseHelper.GetOmKhor();
            }
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            apiInterface.ProductsByCatLimited("YOUR_PRODUCTS_API_KEY", cat1, cat2, id, dis).enqueue(new Callback<ProductsByCatLimit>() {
                @Override
                public void onResponse(Call<ProductsByCatLimit> call, Response<ProductsByCatLimit> response) {
                    View view = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {

                            // The row is built only before any "relatpro" broadcast, with the
                            // current product appended last.
                            if (!flag) {
                                pByRels = response.body().getProducts();
                                pByRels.add(mProduct);
                                adapterByRels = new ProductsAdapter(pByRels, getApplicationContext());
                                recByRels.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                                recByRels.setAdapter(adapterByRels);

                            }
                            // comment0 counts only if it is longer than 1 character, and it ends
                            // with a newline. comment is then added after one more newline, or
                            // alone; when both are present the result is comment0, two newlines,
                            // then comment.
                            String c = "";
                            if (response.body().getComment0().length() > 1) {
                                c = response.body().getComment0() + "\n";
                            }
                            if (response.body().getComment().length() > 0) {
                                if (c.length() > 0) {
                                    c += "\n" + response.body().getComment();
                                } else {
                                    c += response.body().getComment();
                                }
                            }

                            // Stored for the video screen's "views" extra.
                            views=response.body().getViews();
                            Typeface face = Typeface.createFromAsset(getApplicationContext().getAssets(), "iransans.ttf");
                            // FROM_HTML_MODE_COMPACT is used on API 24 and later, the one-argument
                            // form before it.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                txtComnt.setText(Html.fromHtml(c, Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                txtComnt.setText(Html.fromHtml(c));
                            }

                            txtComnt.setTypeface(face);

                            // The description section shows only for text longer than 1 character.
                            if (c.length() > 1) {
                                laycomment.setVisibility(View.VISIBLE);
                            } else {
                                laycomment.setVisibility(View.GONE);
                            }

                            // txtcat is hidden in onCreate, but its text is still set. It reads
                            // "no category" for a cat1 of "0", only cat1name when MainInfo's
                            // category setting is "0", and otherwise catname followed by cat1name.
                            if (cat1.equals("0")) {
                                txtcat.setText("بدون دسته بندی");
                            } else {
                                if (MainInfo.getCat().equals("0")) {
                                    txtcat.setText(response.body().getCat1name());
                                } else {
                                    txtcat.setText(response.body().getCatname() + response.body().getCat1name());
                                }
                            }


                        } else {
                            // A non-200 success code is shown as the message.
                            ShowMessage.MessageShow(getApplicationContext(), view,
                                    response.body().getSuccess(), 0);

                        }
                    } else {
                        ShowMessage.MessageShow(getApplicationContext(), view,
                                "  خطا...!  ", 0);
                    }
                }

                @Override
                public void onFailure(Call<ProductsByCatLimit> call, Throwable t) {
                    View view = findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext(), view, t.getMessage() + " failer ", 0);
                }
            });
        } catch (Exception exception) {
            View view = findViewById(android.R.id.content);
            // A synchronous error while building the request shows its message.
            ShowMessage.MessageShow(getApplicationContext(), view, exception.getMessage(), 0);

        }
    }
    /**
     * Redraws the product from the current fields and starts its requests; it runs from onCreate
     * and again on every product switch.
     */
    private void properActivity() {
        // Persian digits become English, and anything still unparsable becomes "0", so checkExist
        // and the order button read the product as out of stock.
        stack = PersianNumber.ChangeToEnglish(stack);
        try {
            float ll = Float.parseFloat(stack);
        } catch (Exception exception) {
            stack = "0";
        }

        if(off>0){
            this.txtoff.setVisibility(View.VISIBLE);
            khat.setVisibility(View.VISIBLE);
            mainPrice.setVisibility(View.VISIBLE);
        }else {
            this.txtoff.setVisibility(View.INVISIBLE);
            khat.setVisibility(View.INVISIBLE);
            mainPrice.setVisibility(View.INVISIBLE);
        }
        mainPrice.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(price))) + " " + MainInfo.getUnit());
        pricehiden.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(price))) + " " + MainInfo.getUnit());
        offeprice.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(endprice))) + " " + MainInfo.getUnit());
        // For type above 0, properties are fetched and the price range is appended to the name.
        // When price2 is lower, the text reads "از" low "تا" high with the unit after each; when
        // price is lower, it reads low "تا" high; nothing is added when they are equal or price2
        // is 0.
        if(type>0){
            GetProperties();
            if (price2 > 0) {
                if(price2<price){
                    name = name + "\n" + "از " +
                            PriceDecor.progress(formatter.format(price2))
                            + " " + MainInfo.getUnit()
                            + " تا " + PriceDecor.progress(formatter.format(price)) + " "
                            + MainInfo.getUnit();
                }else if(price<price2){
                    name = name + "\n" +
                            PriceDecor.progress(formatter.format(price )) +  " تا "
                            + PriceDecor.progress(formatter.format(price2)) + " "
                            + MainInfo.getUnit();
                }
            }
        }else {
            findViewById(R.id.layProperties).setVisibility(View.GONE);
        }


        txtname.setText(name);
        // The discount percent is 100 × off / price, rounded by myRound, formatted and put in
        // Persian digits; e.g. off 50000 on a price of 500000 gives "10%".
        txtoff.setText(PersianNumber.ChangeToPersian(formatter.format(PersianNumber.myRound((float) (100 * (off) / price))) + "%"));

        // Albums & Img
        PAlbum album = new PAlbum(null);
        // The main image is the first album entry, with id "0", and GetAlbum adds the rest. A new
        // list on each call drops the images of a previous product.
        album.setId("0");
        album.setImg(img);

        mAlbum = new ArrayList<>();
        mAlbum.add(album);
        mAdapterAlbum = new AdapterAlbum(mAlbum, this);
        mRecyclerView.setLayoutManager(mlaymngr);
        mRecyclerView.setAdapter(mAdapterAlbum);
        snapHelper.attachToRecyclerView(mRecyclerView);


        // The real display width sets both sides of the album list, making it square and as wide
        // as the screen.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                display.getRealSize(size);
        } catch (NoSuchMethodError err) {
            display.getSize(size);
        }
        int width = size.x;
        this.mRecyclerView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params2 = mRecyclerView.getLayoutParams();
        params2.height = width;
        params2.width = width;
        this.mRecyclerView.setLayoutParams(params2);

        // Basket state, related products and album load last; the album response then starts
        // GetComments.
        checkExist();
        GetbyCates();
        GetAlbum();


    }

    /**
     * Loads the extra product images behind the main one, builds the page indicator when there are
     * several, then starts the comment load.
     */
    private void GetAlbum() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // Two fresh random strings go as the first arguments with the product id.
            apiInterface.getAlbum("" + Math.random(), "" + Math.random(), id).enqueue(new Callback<PAlbums>() {
                @Override
                public void onResponse(Call<PAlbums> call, Response<PAlbums> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getMessage().equals("200")) {
                            // With a main image, the server images follow it. With an empty path,
                            // the list is cleared so only the server images remain.
                            if(!img.equals(null) && !img.equals("")){
                                mAlbum.addAll(response.body().getAlbum());
                            }else{
                                mAlbum.clear();
                                mAlbum.addAll(response.body().getAlbum());
                            }
                            mAdapterAlbum.notifyDataSetChanged();
                            try {
                                // Scrolls back to the first image after the list changes.
                                mRecyclerView.smoothScrollToPosition(0);
                            } catch (Exception exception) {
                            }
                            // The indicator row stays hidden unless there is more than one image.
                            // Then it holds one entry per image with the first selected, matching
                            // what the scroll listener updates.
                            malbumrec.setVisibility(View.GONE);
                            if (mAlbum.size() > 1) {
                                malb = new ArrayList<>();
                                for (int i = 0; i < mAlbum.size(); i++) {
                                    alb xx = new alb();
                                    xx.setSelected(0);
                                    if (i == 0) {
                                        xx.setSelected(1);
                                    }
                                    malb.add(xx);
                                }
                                malbumrec.setVisibility(View.VISIBLE);
                                malbadapter = new AlbAdapter(malb, getApplicationContext());
                                malbumrec.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                                malbumrec.setAdapter(malbadapter);
                                snapHelper.attachToRecyclerView(mRecyclerView);
                            }
                        }
                        // Comments load after any successful HTTP response, whatever its body
                        // code, and also after a failure or a thrown exception; an unsuccessful
                        // HTTP status skips them.
                        GetComments();

                    }
                }

                @Override
                public void onFailure(Call<PAlbums> call, Throwable t) {
                    GetComments();
                }
            });
        } catch (Exception exception) {
            GetComments();
        }

    }
}
