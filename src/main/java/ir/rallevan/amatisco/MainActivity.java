/*
 * Runs the shop's home screen: it sets up a toolbar, a drawer menu and a bottom bar that switch
 * between a main panel, a category grid and a profile panel, and fills them from many Retrofit
 * requests sent in parallel. Each request's callback builds an adapter or toggles visibility on
 * its own, so sections appear in whatever order the server answers. Shared fields tie the loaders
 * together: idd and sort pick the product list, id holds a product waiting to open, and the static
 * MainInfo and userInfo hold store settings and login state. Local broadcasts trigger reloads, and
 * two self-restarting timers rotate the notification and slider carousels.
 */
package ir.rallevan.amatisco;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.pushpole.sdk.PushPole;

import ir.rallevan.amatisco.Adapter.AdapterBanner;
import ir.rallevan.amatisco.Adapter.AdapterSlider;
import ir.rallevan.amatisco.Adapter.AdapterSocial;
import ir.rallevan.amatisco.Adapter.AlbAdapter;
import ir.rallevan.amatisco.Adapter.CategoriesAdapter;
import ir.rallevan.amatisco.Adapter.KateOneAdapter;
import ir.rallevan.amatisco.Adapter.NotifAdapter;
import ir.rallevan.amatisco.Adapter.ProductListAdapter;
import ir.rallevan.amatisco.Adapter.VitrinAdapter;
import ir.rallevan.amatisco.Model.Banner;
import ir.rallevan.amatisco.Model.Banners;
import ir.rallevan.amatisco.Model.Cate;
import ir.rallevan.amatisco.Model.Catgoryone;
import ir.rallevan.amatisco.Model.Catgorytwo;
import ir.rallevan.amatisco.Model.Customer;
import ir.rallevan.amatisco.Model.HoriCate;
import ir.rallevan.amatisco.Model.HoriCateTwo;
import ir.rallevan.amatisco.Model.KateOne;
import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.Model.Notif;
import ir.rallevan.amatisco.Model.Notification;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.Model.Products;
import ir.rallevan.amatisco.Model.Slider;
import ir.rallevan.amatisco.Model.Sliders;
import ir.rallevan.amatisco.Model.Social;
import ir.rallevan.amatisco.Model.Socials;
import ir.rallevan.amatisco.Model.StoreLogin;
import ir.rallevan.amatisco.Model.Vitrin;
import ir.rallevan.amatisco.Model.Vitrin_;
import ir.rallevan.amatisco.Model.alb;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelperHelp;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelperNotif;
import ir.rallevan.amatisco.myClasses.MyDate;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * BnrUrl is the banner link that Login copies from the server; the imgBanner branch of onClick
     * opens it.
     */
    String BnrUrl="",rid="0";
    TextView acc, name, adress, phone, mobile, lastvisit, lastorder;
    List<Banner> mBanner;
    /**
     * Position picked in the sort spinner, from 0 to 4 for its five labels; GetbySell and GetbyCat
     * send it to the server, and GetVitrin sends no sort at all.
     */
    int sort=0;
    /**
     * Product waiting to be opened; "0" means none. onCreate overwrites it with the "prd" extra
     * and mGetProd sets it from a broadcast. GetByOne resets it to "0" after any successful HTTP
     * response, so later refreshes do not reopen the same product.
     */
    String id="0";
    /**
     * Single horizontal layout manager for the slider. The scroll listener reads the visible
     * position from this instance, so the slider must keep using it and not get a new manager.
     */
    LinearLayoutManager mlaymngr;
    List<Vitrin_> mVitring;
    List<Slider> mSlider;
    List<alb> malb;
    /**
     * loggg is true only while the logout long-press handler is running, and is reset to false on
     * both of its exits.
     */
    boolean loginign = true;
    /**
     * Counts back presses inside onBackPressed's two-second window; a second press while it is 1
     * closes the screen.
     */
    int extit = 0;
    boolean loggg=false;
    /**
     * Version of this build, compared in chekForUpdate with the number the server returns.
     */
    int versionCode = 2;
    /**
     * Positions of the two auto-scrolling carousels; the timers move them forward and wrap them to
     * 0 after the last item.
     */
    int notifIndex = 0, SliderIndex = 0;
    /**
     * Each carousel has its own PagerSnapHelper because one snap helper serves one RecyclerView;
     * both make a fling stop on a single whole item.
     */
    SnapHelper snapHelper = new PagerSnapHelper(), sliderSnapHelper = new PagerSnapHelper();
    TextView txtcall, txtTitle, state, txtnotif, txtnotif1, txtupdate;
    /**
     * Number of notifications last shown. GetNotifs rebuilds the carousel only when the new list
     * is longer, so a refresh that returns the same or fewer items leaves the current carousel and
     * timer alone.
     */
    int notifsize = 0;
    /**
     * While toach is true, the slider timer's onFinish neither advances nor restarts, which stops
     * the auto-scroll.
     */
    boolean toach = false;
    private String android_id = "";
    /**
     * getbysell becomes true after GetbySell fills the list and false in GetbyCat. socials becomes
     * true once GetSocials gets at least one entry, after which pull-to-refresh stops asking for
     * socials.
     */
    boolean getbysell=false,socials=false;
    AdapterSlider SliderAdapter;
    RecyclerView recyclerCats, recyclerCatsTwo, recSlider, recBySells, recSocial,  recNotif, recKateOne, malbumrec;
    Customer mycus;
    NotifAdapter notifAdapter;
    AdapterSocial adapterSocial;
    /**
     * Label of the store-front entry that GetCategorys puts first in the category strip. Minifive
     * compares it with a second fixed label: with this starting value it calls GetVitrin, and with
     * the other it calls GetbySell.
     */
    String what="ویترین فروشگاه";
    List<Notif> mNotif;
    List<Social> mSocial;
    VitrinAdapter adapterVitrin;
    AlbAdapter malbadapter;
    ProductListAdapter adapterBySells;
    List<Product> pBySells;
    CategoriesAdapter adapterCats;
    KateOneAdapter adapterKateOne;
    Button btnMyorders, btnOffs, btnCall, btnLogin, btnLogout,btnMyordersbyand;
    ConstraintLayout lay_notif, khatCate;
    ImageButton imgCloseUp;
    ImageButton imgCloseNotif;
    RecyclerView recBanner;
    List<Catgorytwo> cats2;
    List<Catgoryone> cats1;
    ImageView img, imgBanner;
    private DrawerLayout dl;
    LinearLayout layCateOne, layMain, layProf,laySocial, laySort, laypp, laynotlogin;
    CardView crdUpdate, crdBanner;
    SwipeRefreshLayout pullToRefresh, pullToRefreshCat, pullToRefreshProf;
    List<HoriCate> pct;
    List<HoriCateTwo> pct2;
    View parentLayout;
    MaterialSpinner spinSort;
    BottomNavigationView navigationView;
    private Toolbar toolbar;
    ImageButton btnbasket, btnSrch,btnStory;
    TextView txtblack;
    private NavigationView nv, nv1;
    String curImg;
    List<Catgoryone> Kate1;
    AdapterBanner bannerAdapter;
    CountDownTimer mytimerenter, myTimerSlider;
    String blklst;
    /**
     * Category currently shown in the product list. "-10" stands for the store-front entry built
     * in GetCategorys, and GetVitrin and GetbySell set it back to "-10". The sort spinner and
     * mCategor branch on it to choose between Minifive and GetbyCat.
     */
    String idd = "-10";
    /**
     * Handles the "categor" broadcast: it finds which entry of the category strip is now selected
     * and reloads the product list for it.
     */
    public BroadcastReceiver mCategor = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Start from "-11" so that an unselected strip cannot match "-10"; in that case
            // GetbyCat is called with "-11".
            idd = "-11";
            // Reads pct as GetCategorys built it, so this only works after that request has
            // succeeded; the first selected entry wins.
            for (int i = 0; i < pct.size(); i++) {
                if(pct.get(i).getSelected()){
                    idd=pct.get(i).getId();
                    break;
                }
            }
            // Show the spinner before the request starts; every path of the loaders' callbacks
            // turns it off again.
            pullToRefresh.setRefreshing(true);
            // Choosing the store-front entry goes through Minifive, and any other entry loads that
            // category with the current sort.
            if (idd.equals("-10")) {
                Minifive();
            } else
                GetbyCat(idd);
        }
    };

    /**
     * Handles the "getproduct" broadcast, whose "id" extra names a product to open.
     */
    public BroadcastReceiver mGetProd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra may use Persian digits; GetByOne calls Integer.parseInt on id, which needs
            // ASCII digits.
            id = PersianNumber.ChangeToEnglish(intent.getStringExtra("id"));
            GetByOne();
        }
    };

    /**
     * On the "complete" broadcast, reloads the product list, the category strip and the store
     * settings, which also refreshes the customer profile.
     */
    public BroadcastReceiver mCompletOrder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Minifive();
            GetCategorys();
            Login();
        }
    };

    /**
     * On "basketnotif", copies the basket size into two badge views as Persian digits and hides
     * both badges when the basket is empty.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(MyBasket.getSize()!=0)
            {
                txtnotif.setText(PersianNumber.ChangeToPersian(MyBasket.getSize() + ""));
                txtnotif1.setText(PersianNumber.ChangeToPersian(MyBasket.getSize() + ""));
                txtnotif.setVisibility(View.VISIBLE);
                txtnotif1.setVisibility(View.VISIBLE);
            } else {
                txtnotif.setVisibility(View.GONE);
                txtnotif1.setVisibility(View.GONE);
            }
        }
    };
    public BroadcastReceiver mIntroMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Builds the whole screen once: finds views, starts every loader, creates the carousel timers,
     * wires listeners and registers the broadcast receivers. The timers are created here but first
     * started in onResume or in the loaders' callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawable_layout);
        // The instruction screen opens only on the first launch; saving the "STARTHELP" key right
        // after means later launches skip it.
        MyDatabaseHelperHelp mpHelp = new MyDatabaseHelperHelp(getApplicationContext());
        if (!mpHelp.HaveHelp("STARTHELP")) {
            startActivity(new Intent(getApplicationContext(), ActivityInstruction.class));
            mpHelp.InsertHelpData("STARTHELP");
        }
        // A failure to start push messaging is ignored, so the rest of onCreate still runs.
        try {
            PushPole.initialize(this, true);
        }catch (Exception ignored){}
        // Device id sent with Login and GetStories and passed to the story screen; it stays an
        // empty string if the lookup throws.
        try {
            android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {}
        mlaymngr = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        Kate1 = new ArrayList<>();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // The custom title view is added to the toolbar, and btnSrch, btnbasket and btnStory are
        // looked up inside it through mountView.
        View mountView = getLayoutInflater().inflate(R.layout.titlebar, null);
        toolbar.addView(mountView);
        dl = findViewById(R.id.drawer_layout);
        nv = findViewById(R.id.navigation);
        nv1 = findViewById(R.id.navigations);
        // The toggle links the toolbar's menu icon to the drawer; syncState sets the icon to the
        // drawer's current state before its color is changed.
        ActionBarDrawerToggle t = new ActionBarDrawerToggle(this, dl, toolbar, R.string.open, R.string.close);
        dl.addDrawerListener(t);
        t.syncState();
        t.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorTitleInvert));
        // Clicks in the nv1 drawer menu go to onNavigationItemSelected, the same handler as the
        // bottom bar.
        nv1.setNavigationItemSelectedListener(this);
        txtTitle = findViewById(R.id.txttitle);
        // "prd" extra: a product id to open at once, or "offers" to open the special sales list at
        // the end of onCreate.
        id=getIntent().getStringExtra("prd");
        layMain = findViewById(R.id.lay_main);
        layProf = findViewById(R.id.lay_profile);
        laypp = findViewById(R.id.lay_pp);
        layCateOne = findViewById(R.id.lay_maincateone);
        laySocial = findViewById(R.id.laysocial);
        laySort = findViewById(R.id.laysort);
        btnOffs = findViewById(R.id.btnOffs);
        btnCall = findViewById(R.id.btnCall);
        crdUpdate = findViewById(R.id.up);
        spinSort = findViewById(R.id.spinnerCat1);
        laynotlogin = findViewById(R.id.lay_notlogin);
        crdBanner = findViewById(R.id.crdbanner);
        lay_notif = findViewById(R.id.lay_notif);
        txtupdate = findViewById(R.id.txtup);
        imgCloseUp = findViewById(R.id.imgcloseup);
        imgCloseNotif = findViewById(R.id.imgclosenotif);
        txtnotif = findViewById(R.id.txtnotif);
        txtnotif1 = findViewById(R.id.txtnotif1);
        txtcall = findViewById(R.id.txtcall);
        btnSrch = mountView.findViewById(R.id.btnright);
        btnSrch.setVisibility(View.GONE);
        btnbasket = mountView.findViewById(R.id.btnleft);
        btnStory = mountView.findViewById(R.id.btnstory);
        recBySells = findViewById(R.id.recyclerBySells);
        recSlider = findViewById(R.id.recyclerSlider);
        recKateOne = findViewById(R.id.recyclerCategoryOne);
        malbumrec = findViewById(R.id.recyclerAlbumnedh);
        recNotif = findViewById(R.id.recyclerNotif);
        recyclerCats = findViewById(R.id.recyclerCats);
        khatCate = findViewById(R.id.khatCat);
        recyclerCatsTwo = findViewById(R.id.recyclerCatsTwo);
        recBanner = findViewById(R.id.recyclerBanner);
        img = findViewById(R.id.imgprof);
        imgBanner = findViewById(R.id.imgBanner);
        btnLogout = findViewById(R.id.btnLogout);
        btnMyorders = findViewById(R.id.btnMyorders);
        pullToRefreshProf = findViewById(R.id.pullToRefreshprof);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefreshCat = findViewById(R.id.pullToRefreshcat);
        parentLayout = findViewById(android.R.id.content);
        navigationView = findViewById(R.id.mainnavigation);
        btnLogin = findViewById(R.id.btnLogin);
        btnMyordersbyand = findViewById(R.id.btnMyOrdersByAndroidId);
        recSocial = findViewById(R.id.recSocial);
        // Asks for a pre-purchase message at once; GetMess opens it in its own screen when the
        // server returns text.
        GetMess();

        Typeface iranyekanmobile = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        // Five sort labels; the index of the one chosen becomes sort, so their order must match
        // the order the server expects.
        String arr[] = {"مرتبسازی بر اساس جدیدترین","مرتبسازی بر اساس نام","مرتبسازی بر اساس بیشترین تخفیفات","مرتبسازی بر اساس پربازدیدترین","مرتبسازی بر اساس پرفروشترین"};
        spinSort.setTypeface(iranyekanmobile);
        spinSort.setItems(arr);
        // Changing the sort reloads the list that is showing: the store-front through Minifive,
        // any other category through GetbyCat with the new sort.
        spinSort.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                sort = position;
                if (idd.equals("-10")) {
                    Minifive();
                } else
                    GetbyCat(idd);
            }
        });

        // Loads store settings, the banner and, for a registered customer, the profile.
        Login();

        btnOffs.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnStory.setOnClickListener(this);
        acc = findViewById(R.id.accont);
        state = findViewById(R.id.state);
        name = findViewById(R.id.txtname);
        phone = findViewById(R.id.phone);
        mobile = findViewById(R.id.mobile);
        adress = findViewById(R.id.address);
        lastvisit = findViewById(R.id.lastvisit);
        lastorder = findViewById(R.id.lastorder);
        layProf.setVisibility(View.GONE);
        layMain.setVisibility(View.VISIBLE);
        navigationView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);
        // Keep the spinner visible until the first product list arrives; Minifive's loaders clear
        // it.
        pullToRefresh.setRefreshing(true);
        pullToRefreshCat.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling the category grid only reloads the grid.
                GetKateOne();
            }
        });
        // Pulling the main panel reloads every section of the home screen. Socials are fetched
        // again only if none have been shown yet, and a product is opened only if id is not "0".
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Login();
                GetCategorys();
                GetNotifs();
                GetSLiders();
                Minifive();
                GetBanners();
                GetStories() ;
                if(!id.equals("0"))
                    GetByOne();
                if(!socials)
                    GetSocials();
            }
        });
        pullToRefreshProf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The profile is reloaded with the customer id and mobile saved in the local
                // database.
                MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(getApplicationContext());
                GetMyInfo(myDatabaseHelper.GetId(),myDatabaseHelper.GetMobile());
            }
        });

            // Opens the product passed in the "prd" extra before the other sections are loaded.
            if(!id.equals("0"))
                GetByOne();
        GetCategorys();
        GetSocials();
        GetNotifs();
        Minifive();
        chekForUpdate();
        GetSLiders();
        GetBanners();
        GetStories() ;

        // With the interval equal to the total time, this timer is a single 7.5-second delay.
        // onFinish moves to the next notification and starts the timer again only while the
        // notification panel is visible, so closing the panel stops the rotation. With three
        // notifications the index goes 0, 1, 2, 0.
        mytimerenter = new CountDownTimer(7500, 7500) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The catch also covers a timer that fires before GetNotifs has filled mNotif.
                try {
                    if (notifIndex + 1 < mNotif.size()) {
                        notifIndex++;
                        recNotif.smoothScrollToPosition(notifIndex);
                    } else {
                        notifIndex = 0;
                        recNotif.smoothScrollToPosition(notifIndex);
                    }
                    if (lay_notif.getVisibility() == View.VISIBLE)
                        mytimerenter.start();
                } catch (Exception ignored) {
                }
            }
        };
        // Same one-shot pattern for the slider, every 9 seconds. The timer is restarted only while
        // the slider is visible and toach is false.
        myTimerSlider = new CountDownTimer(9000, 9000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                try {
                    if(!toach){
                    if (SliderIndex + 1 < mSlider.size()) {
                        SliderIndex++;
                        recSlider.smoothScrollToPosition(SliderIndex);
                    } else {
                        SliderIndex = 0;
                        recSlider.smoothScrollToPosition(SliderIndex);
                    }
                    if (recSlider.getVisibility() == View.VISIBLE)
                        myTimerSlider.start();
                }
                } catch (Exception ignored) {}
            }
        };
        try {
            // When the slider's scroll state changes, the dots are re-marked and the timer is
            // restarted, so the next automatic move waits a full 9 seconds after a manual swipe.
            // If no slide is fully visible, the position is -1: no dot is marked, and the next
            // timer tick moves to slide 0.
            recSlider.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {
                        int mn = mlaymngr.findFirstCompletelyVisibleItemPosition();
                        SliderIndex = mn;
                        // malb only exists when there is more than one slide; with a single slide
                        // this throws and the catch skips the dot update and the timer restart.
                        for (int i = 0; i < malb.size(); i++) {
                            malb.get(i).setSelected(0);
                            if (i == mn) {
                                malb.get(i).setSelected(1);
                            }
                        }
                        malbadapter.notifyDataSetChanged();
                        myTimerSlider.cancel();
                        myTimerSlider.start();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
        txtupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the server's downloadUpdate.php page outside the app and hides the update
                // card.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userInfo.getBaseUrl() + "downloadUpdate.php"));
                startActivity(intent);
                crdUpdate.setVisibility(View.GONE);
            }
        });
        imgCloseNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lay_notif.setVisibility(View.GONE);
            }
        });
        imgCloseUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crdUpdate.setVisibility(View.GONE);
            }
        });
        btnbasket.setOnClickListener(this);
        btnMyorders.setOnClickListener(this);
        btnMyordersbyand.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // A long press on logout clears the registration. It saves id and mobile as "0" with a 0
        // value, blanks userInfo, returns to the home tab and swaps the drawer groups back to the
        // login group. It returns false when nothing is registered, so the long press is not
        // consumed.
        btnLogout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                loggg=true;
                MyDatabaseHelper myDatabaseHelper=new MyDatabaseHelper(getApplicationContext());
                if(myDatabaseHelper.HaveRegister()){
                    myDatabaseHelper.UpdateRegisterData("0",
                            "0", 0);
                    userInfo.setToken(" ");
                    userInfo.set_mobile("");
                    userInfo.setName("");
                    userInfo.set_phone("");
                    userInfo.setId("0");
                    navigationView.setSelectedItemId(R.id.navi_home);
                    laypp.setVisibility(View.GONE);
                    laynotlogin.setVisibility(View.VISIBLE);
                    nv1.getMenu().setGroupVisible(R.id.grplogin, true);
                    nv1.getMenu().setGroupVisible(R.id.grpprofile, false);
                    loggg=false;
                    return true;
                }
                loggg=false;
                return false;
            }
        });
        // Empties the basket each time this screen is created, before the badge receiver is
        // registered.
        MyBasket.EmptyMyBasket(getApplicationContext());
        // Each of these five receivers is unregistered in onDestroy with the same
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter("basketnotif"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mIntroMessageReceiver, new IntentFilter("intro"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mCompletOrder, new IntentFilter("complete"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mCategor, new IntentFilter("categor"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mGetProd, new IntentFilter("getproduct"));
        // The "offers" value of "prd" opens the product list screen with code "103" instead of a
        // single product.
        if(id.equals("offers")){
            Intent ins=new Intent(getApplicationContext(),ActivityProLists.class);
            ins.putExtra("code","103");
            ins.putExtra("title","فروش ویژه");
            startActivity(ins);
        }
    }

    /**
     * Handles results from the story screen (request 7000) and from the other screens this one
     * starts. For those other screens, the "menu" extra picks the bottom tab to show.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShowHelp();
        if (requestCode == 7000) {
            // RESULT_OK from the stories switches the story button to its seen background; any
            // other result switches it back to the unseen one.
            if (resultCode == RESULT_OK)
                btnStory.setBackground(getResources().getDrawable(R.drawable.storybackground_seen));
            else
                btnStory.setBackground(getResources().getDrawable(R.drawable.storybackground));
        } else {
            int menu=0;
            try {
                // With no result data, as after a plain back press, getIntExtra throws on null;
                // menu stays 0 and the home tab is selected.
                menu = data.getIntExtra("menu", 0);
            }catch (Exception ignored){}
            switch (menu) {
                case 0:
                    navigationView.setSelectedItemId(R.id.navi_home);
                    break;
                case 1:
                    navigationView.setSelectedItemId(R.id.navi_cat);
                    break;
                case 2:
                    navigationView.setSelectedItemId(R.id.navi_prof);
                    break;
                case 3:
                    navigationView.setSelectedItemId(R.id.navi_basket);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // Starts both carousels on every resume; after that, each timer restarts itself from
        // onFinish.
        myTimerSlider.start();
        mytimerenter.start();
        super.onResume();
    }

    /**
     * Unregisters the receivers that onCreate registered, so a destroyed activity no longer
     * receives the broadcasts of the one created after it.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mIntroMessageReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mCompletOrder);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mCategor);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mGetProd);
        super.onDestroy();
    }

    public void serchClick(View view) {
        startActivity(new Intent(getApplicationContext(), ActivitySearch.class));
    }

    /**
     * Back first closes an open drawer. Otherwise the first press shows a toast and sets extit to
     * 1, and a handler sets it back to 0 after 2000 ms. A second press inside that window calls
     * super and closes the screen.
     */
    @Override
    public void onBackPressed() {
            if (dl.isDrawerOpen(Gravity.START))
                dl.closeDrawer(Gravity.START);
            else {
                if (extit < 1) {
                    Toast.makeText(getApplicationContext(), "برای خروج مجدد بازگشت را لمس کنید...", Toast.LENGTH_SHORT).show();
                    extit++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            extit = 0;
                        }
                    }, 2000);
                } else {
                    super.onBackPressed();
                }
            }
    }

    /**
     * Asks the server for the newest version number and shows the update card only when it is
     * higher than versionCode.
     */
    private void chekForUpdate() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // Both arguments are new random numbers on each call, so no two requests carry the
            // same values.
            Call<Message> call = apiInterface.chekforup("" + Math.random(),
                    "" + Math.random());
            call.enqueue(new retrofit2.Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    if (response.isSuccessful()) {
                        int newVersion=0;
                        try {
                            // A body that is not a number leaves newVersion at 0, which hides the
                            // card; for example, "3" against versionCode 2 shows it.
                            newVersion=Integer.parseInt(response.body().getMessage());
                        }catch (Exception ignored){}
                        if (versionCode < newVersion)
                            crdUpdate.setVisibility(View.VISIBLE);
                        else
                            crdUpdate.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Builds the horizontal category strip from the top-level categories the server returns.
     */
    private void GetCategorys() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Cate> call = apiInterface.getCates("", "");
            call.enqueue(new retrofit2.Callback<Cate>() {
                @Override
                public void onResponse(Call<Cate> call, Response<Cate> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            cats1 = response.body().getCatgoryone();
                            pct = new ArrayList<>();
                            // The store-front entry ("-10", pre-selected) is added only when the
                            // server returns more than one category.
                            if(cats1.size()>1) {
                                HoriCate p = new HoriCate("-10", what, true, "catimg/vitrin.png");
                                pct.add(p);
                            }
                            for (int i = 0; i < cats1.size(); i++) {
                                // Categories with id "0" never get an entry. For example, server
                                // ids [0, 5] give pct = [-10, 5], shown; ids [5] alone give pct =
                                // [5], and the strip is hidden because it has fewer than two
                                // entries.
                                if (!cats1.get(i).getId().equals("0")) {
                                    HoriCate p = new HoriCate(cats1.get(i).getId(), cats1.get(i).getCatname(), false,
                                            cats1.get(i).getImg());
                                    pct.add(p);
                                }
                            }
                            adapterCats = new CategoriesAdapter(pct, MainActivity.this);
                            recyclerCats.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
                            recyclerCats.setAdapter(adapterCats);
                            if(pct.size()<2)
                                recyclerCats.setVisibility(View.GONE);
                            else
                                recyclerCats.setVisibility(View.VISIBLE);
                        }
                    } else
                        Toast.makeText(getApplicationContext(), response.code() + "", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<Cate> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "ارتباط خود را با اینترنت بررسی کنید.", Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "  خطا  ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the category panel's three-column grid. It is called on first entry to that tab while
     * Kate1 is empty, and on pull-to-refresh.
     */
    private void GetKateOne() {
        pullToRefreshCat.setRefreshing(true);
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // The second argument is always "0" here.
            Call<KateOne> call = apiInterface.getKateOne("" + Math.random(), "0");
            call.enqueue(new retrofit2.Callback<KateOne>() {
                @Override
                public void onResponse(Call<KateOne> call, Response<KateOne> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            Kate1 = response.body().getCatgoryone();
                            adapterKateOne = new KateOneAdapter(Kate1, MainActivity.this);
                            recKateOne.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
                            recKateOne.setAdapter(adapterKateOne);
                        } else
                            Toast.makeText(getApplicationContext(), response.body().getSuccess() + "", Toast.LENGTH_SHORT).show();
                    }
                    // The spinner stops on every response, success or not, and also on failure and
                    // on a thrown exception.
                    pullToRefreshCat.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<KateOne> call, Throwable t) {
                    pullToRefreshCat.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "ارتباط خود را با اینترنت بررسی کنید.", Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception e) {
            pullToRefreshCat.setRefreshing(false);
            Toast.makeText(getApplicationContext(), "  خطا  ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the notification carousel and shows its panel when there are more notifications than
     * last time.
     */
    private void GetNotifs() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Notification> call = apiInterface.getNotifs("19911", "" + Math.random());
            call.enqueue(new retrofit2.Callback<Notification>() {
                @Override
                public void onResponse(Call<Notification> call, Response<Notification> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            mNotif = response.body().getNotifs();
                            if (mNotif.size() > 0) {
                                if (mNotif.size() > notifsize) {
                                    // Attaching the same snap helper to the same RecyclerView
                                    // again returns at once, so refreshes can call this again.
                                    snapHelper.attachToRecyclerView(recNotif);
                                    notifAdapter = new NotifAdapter(mNotif, MainActivity.this);
                                    recNotif.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
                                    recNotif.setAdapter(notifAdapter);
                                    lay_notif.setVisibility(View.VISIBLE);
                                    // Starts the 7.5-second rotation; its onFinish keeps it going
                                    // while the panel stays visible.
                                    mytimerenter.start();
                                    MyDatabaseHelperNotif myDatabaseHelperNotif = new MyDatabaseHelperNotif(getApplicationContext());
                                    // Stores the id of the last notification in the list through
                                    // MyDatabaseHelperNotif.
                                    myDatabaseHelperNotif.UpdateRegisterData(mNotif.get(mNotif.size() - 1).getId());
                                    notifsize = mNotif.size();
                                }
                            } else
                                lay_notif.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Notification> call, Throwable t) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Loads the image slider. With more than one slide it also builds the dot row, whose dots the
     * scroll listener re-marks.
     */
    private void GetSLiders() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Sliders> call = apiInterface.getSliders("19911", "" + Math.random());
            call.enqueue(new retrofit2.Callback<Sliders>() {
                @Override
                public void onResponse(Call<Sliders> call, Response<Sliders> response) {
                    if (response.isSuccessful()) {
                        // The success check here reads getMessage, not getSuccess as the other
                        // loaders do.
                        if (response.body().getMessage().equals("200")) {
                            mSlider = response.body().getSlider();
                            if (mSlider.size() > 0) {
                                recSlider.setVisibility(View.VISIBLE);
                                sliderSnapHelper.attachToRecyclerView(recSlider);
                                SliderAdapter = new AdapterSlider(mSlider, MainActivity.this, false);
                                // The shared mlaymngr must stay the slider's layout manager,
                                // because the scroll listener reads positions from it.
                                recSlider.setLayoutManager(mlaymngr);
                                recSlider.setAdapter(SliderAdapter);
                                myTimerSlider.start();
                                // The dot row is hidden first and shown again only for two or more
                                // slides; the first dot starts selected to match slide 0.
                                malbumrec.setVisibility(View.GONE);
                                if (mSlider.size() > 1) {
                                    malb = new ArrayList<>();
                                    for (int i = 0; i < mSlider.size(); i++) {
                                        alb m = new alb();
                                        m.setSelected(0);
                                        if (i == 0)
                                            m.setSelected(1);
                                        malb.add(m);
                                    }
                                    malbumrec.setVisibility(View.VISIBLE);
                                    malbadapter = new AlbAdapter(malb, getApplicationContext());
                                    malbumrec.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
                                    malbumrec.setAdapter(malbadapter);
                                }
                            } else {
                                recSlider.setVisibility(View.GONE);
                                malbumrec.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Sliders> call, Throwable t) {
                    // A network failure hides both the slider and the dot row.
                    recSlider.setVisibility(View.GONE);
                    malbumrec.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            recSlider.setVisibility(View.GONE);
        }
    }

    /**
     * Click dispatcher for the buttons registered with this in onCreate; views are matched by id.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnCall:
                intent = new Intent(getApplicationContext(), ActivitySupport.class);
                startActivity(intent);
                break;
            case R.id.btnLogin:
                intent = new Intent(getApplicationContext(), ActivityPhone.class);
                // Request 253 returns through onActivityResult, which reads the "menu" extra to
                // choose a tab.
                startActivityForResult(intent,253);
                break;
            case R.id.btnMyOrdersByAndroidId:
                intent = new Intent(getApplicationContext(), ActivityOrders.class);
                intent.putExtra("sdf","sdf");
                startActivity(intent);
                break;
            case R.id.btnleft:
                // The basket opens only when it has items. First, if a registration is stored with
                // an id other than "0" and the profile is not loaded yet ("yesyes" is set by
                // GetMyInfo), the profile is refreshed.
                if (MyBasket.getSize() > 0) {
                    MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(getApplicationContext());
                    if(myDatabaseHelper.HaveRegister()) {
                        if (!myDatabaseHelper.GetId().equals("0") && !userInfo.getToken().equals("yesyes"))
                            GetMyInfo(myDatabaseHelper.GetId(),myDatabaseHelper.GetMobile());
                    }
                    intent = new Intent(getApplicationContext(), ActivityBasket.class);
                    // Request 200: the basket's result also goes through the "menu" switch in
                    // onActivityResult.
                    startActivityForResult(intent, 200);
                } else
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "سبد خرید شما خالیست", 2);
                break;
            case R.id.btnMyorders:
                intent = new Intent(getApplicationContext(), ActivityOrders.class);
                startActivity(intent);
                break;
            case R.id.btnOffs:
                intent = new Intent(getApplicationContext(), ActivityProLists.class);
                intent.putExtra("code", "103");
                intent.putExtra("title", "فروش ویژه");
                startActivity(intent);
                break;
            case R.id.btnstory:
                intent = new Intent(getApplicationContext(), ActivityStories.class);
                intent.putExtra("android", android_id);
                startActivityForResult(intent,7000);
                break;
            case R.id.imgBanner:
                try{
                if(BnrUrl.length()>3 && BnrUrl!=null){
                    if(!BnrUrl.contains("http://") && !BnrUrl.contains("https://"))
                        BnrUrl="http://"+BnrUrl;
                    // When the link contains the "External_link" marker, the marker is removed and
                    // the link opens outside the app; otherwise it opens in the in-app browser.
                    if(BnrUrl.contains("External_link"))
                    {
                        Uri webpage = Uri.parse(BnrUrl.replace("External_link",""));
                        Intent i = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(i);
                    }
                    else{
                    intent=new Intent(getApplicationContext(),ActivityBrowser.class);
                    intent.putExtra("url",BnrUrl);
                    startActivity(intent);
                    }
                }
                }catch (Exception ignored){}
                break;
        }
    }

    /**
     * Fetches store settings into the static MainInfo and refreshes login-dependent views. It runs
     * from onCreate, from every onPostResume, on pull-to-refresh and after a completed order.
     */
    public void Login() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // Sends a random number followed by "android" and the device id.
            Call<StoreLogin> call = apiInterface.Login(Math.random()+"android",android_id);
            call.enqueue(new retrofit2.Callback<StoreLogin>() {
                @Override
                public void onResponse(Call<StoreLogin> call, Response<StoreLogin> response) {
                    if(response.isSuccessful()){
                        if(response.body().getSuccess().equals("200")){
                            MainInfo.setUnit(response.body().getUnit());
                            MainInfo.setComp(response.body().getCompany());
                            MainInfo.setCat(response.body().getCat());
                            MainInfo.setMinBuy(response.body().getMinBuy());
                            MainInfo.setExtname(response.body().getExtName());
                            MainInfo.setExtprice(response.body().getExtPrice());
                            MainInfo.setHoloo(response.body().getHoloo());
                            MainInfo.setCanmanfi(response.body().getCanmanfi());
                            MainInfo.setShoprice(response.body().getShowprice());
                            MainInfo.setTell(response.body().getTell());
                            MainInfo.setMustRegister(response.body().getMustReg());
                            MainInfo.setMoaref(response.body().getMoaref());
                            BnrUrl=response.body().getBennerurl();
                            // A MustRegister value of 0 hides the login button and shows the
                            // profile group in the drawer instead of the login group.
                            if(MainInfo.getMustRegister()==0) {
                                btnLogin.setVisibility(View.GONE);
                                nv1.getMenu().setGroupVisible(R.id.grplogin, false);
                                nv1.getMenu().setGroupVisible(R.id.grpprofile, true);
                            }
                            else
                                btnLogin.setVisibility(View.VISIBLE);
                            txtcall.setText("شماره تماس پشتیبانی: " + MainInfo.getTell());
                            Glide.with(getApplicationContext()).load(userInfo.getBaseUrl()+response.body().getBenner()).into(imgBanner);
                            // Appending "" turns a null banner into the text "null", so only an
                            // empty banner hides the card.
                            if((response.body().getBenner()+"").equals(""))
                                crdBanner.setVisibility(View.GONE);
                            MyDatabaseHelper myDatabaseHelper=new MyDatabaseHelper(getApplicationContext());
                            // A stored registration with a real id (not "0") also reloads the
                            // profile panel.
                            if(myDatabaseHelper.HaveRegister())
                                if(!myDatabaseHelper.GetId().equals("0"))
                                GetMyInfo(myDatabaseHelper.GetId(),myDatabaseHelper.GetMobile());
                        }
                    }
                }
                @Override
                public void onFailure(Call<StoreLogin> call, Throwable t) {
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPostResume() {
        // Reloads settings and profile every time the screen comes back to the foreground, for
        // example after returning from the login screen.
        Login();
        super.onPostResume();
    }

    /**
     * Fills the horizontal banner list. On a failure or thrown exception it also stops the main
     * spinner, which other loaders may have started.
     */
    public void GetBanners() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Banners> call = apiInterface.GetBannser(""+Math.random(),""+Math.random());
            call.enqueue(new retrofit2.Callback<Banners>() {
                @Override
                public void onResponse(Call<Banners> call, Response<Banners> response) {
                    View view = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            mBanner = response.body().getBanner();
                            bannerAdapter = new AdapterBanner(mBanner, MainActivity.this);
                            recBanner.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
                            recBanner.setAdapter(bannerAdapter);
                        }
                    } else
                        ShowMessage.MessageShow(getApplicationContext(), view, "  خطا...!  " + response.toString(), 0);
                }

                @Override
                public void onFailure(Call<Banners> call, Throwable t) {
                    View view = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), view, "ارتباط خود را با اینترنت بررسی کنید.", 0);
                }
            });
        } catch (Exception e) {
            View view = findViewById(android.R.id.content);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), view, e.getMessage(), 0);
        }
    }
    /**
     * Fetches the product in id and opens its detail screen with prices and stock limits already
     * worked out. omkhor comes from the stored registration and is 0 without one.
     */
    public void GetByOne(){
        try {
            pullToRefresh.setRefreshing(true);
            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(MainActivity.this);
            int omkhor = 0;
            if (myDatabaseHelper.HaveRegister())
                omkhor = myDatabaseHelper.GetOmKhor();
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // Persian digits in id are converted before Integer.parseInt; a value that still does
            // not parse is caught below and shown as a message.
            Call<Products> call = apiInterface.ProductsByID("YOUR_API_KEY",Integer.parseInt(PersianNumber.ChangeToEnglish(id)),omkhor);
            call.enqueue(new retrofit2.Callback<Products>(){
                @Override
                public void onResponse(Call<Products> call, Response<Products> response) {
                    View view = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // id returns to "0" for any successful HTTP response, even when no product
                        // comes back.
                        id="0";
                        if (response.body().getSuccess().equals("200")) {
                            List<Product> p = response.body().getProducts();
                            if(p.size()>0) {
                                // The final price is price minus off when off is positive, then
                                // rounded: price 1000.4 with off 200 gives 800.4, then 800.0.
                                Double dd = p.get(0).getPrice();
                                if(p.get(0).getOff()>0)
                                    dd = p.get(0).getPrice() - p.get(0).getOff();
                                double end= Math.round(dd);
                                // A max of 0 becomes 1,000,000, and a positive stock above max is
                                // capped at max: stock 5 with max 3 is sent as 3.
                                if(p.get(0).getMax()==0)
                                    p.get(0).setMax(1000000);
                                if(p.get(0).getStack()>0)
                                    if(p.get(0).getStack()>p.get(0).getMax())
                                        p.get(0).setStack(p.get(0).getMax());
                                Intent ins=new Intent(getApplicationContext(), ActivityProSingle.class);
                                // The detail screen is started with FLAG_ACTIVITY_NEW_TASK because
                                // this intent is built on the application context.
                                ins.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ins.putExtra("id",p.get(0).getId());
                                ins.putExtra("name",p.get(0).getPName());
                                ins.putExtra("price",p.get(0).getPrice());
                                ins.putExtra("endprice",end);
                                ins.putExtra("img",p.get(0).getImg());
                                // off, stack, up and min are passed as strings, while price,
                                // endprice and price2 keep their own types.
                                ins.putExtra("off",p.get(0).getOff()+"");
                                ins.putExtra("stack",p.get(0).getStack()+"");
                                ins.putExtra("cat1",p.get(0).getCat1());
                                ins.putExtra("cat2",p.get(0).getCat2());
                                ins.putExtra("up",p.get(0).getUp()+"");
                                ins.putExtra("min",p.get(0).getMin()+"");
                                ins.putExtra("price2",p.get(0).getPrice2());
                                ins.putExtra("unit",p.get(0).getUnit());
                                ins.putExtra("type",p.get(0).getType());
                                startActivity(ins);
                            }
                            else {
                                ShowMessage.MessageShow(getApplicationContext(), view, "کالای مورد نظر تمام شده یا از لیست کالاهای فروشگاه حذف شده است.", 1);
                            }
                        } else
                            ShowMessage.MessageShow(getApplicationContext(), view, response.body().getSuccess(), 0);
                    } else
                        ShowMessage.MessageShow(getApplicationContext(), view, "  خطا...!  " + response.toString(), 0);
                }

                @Override
                public void onFailure(Call<Products> call, Throwable t) {
                    View view = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), view, "ارتباط خود را با اینترنت بررسی کنید.", 0);
                }
            });
        } catch (Exception e) {
            View view = findViewById(android.R.id.content);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), view, e.getMessage(), 0);
        }
    }
    /**
     * Picks the main product list by the label in what: GetbySell for one fixed label and
     * GetVitrin for any other, including the starting value.
     */
    public void Minifive(){
        if(what.equals("همه محصولات"))
            GetbySell();
        else
            GetVitrin();
    }
    /**
     * Loads the grouped store-front lists into recBySells and resets idd to the store-front id
     * "-10".
     */
    public void GetVitrin() {
        try {
            // The sort row is hidden because this request sends no sort value.
            laySort.setVisibility(View.GONE);
            idd="-10";
            pullToRefresh.setRefreshing(true);
            MyDatabaseHelper myDatabaseHelper=new MyDatabaseHelper(MainActivity.this);
            int omkhor=0;
            if(myDatabaseHelper.HaveRegister())
                omkhor=myDatabaseHelper.GetOmKhor();
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Vitrin> call = apiInterface.ProductsByVitrin("YOUR_VITRIN_API_KEY",(int)Math.random(),omkhor);
            call.enqueue(new retrofit2.Callback<Vitrin>() {
                @Override
                public void onResponse(Call<Vitrin> call, Response<Vitrin> response) {
                    View view = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // Both "200" and "201" count as success here and in the other product
                        // loaders.
                        if (response.body().getSuccess().equals("200") || response.body().getSuccess().equals("201")) {
                            mVitring = response.body().getVitrin();
                            adapterVitrin = new VitrinAdapter(mVitring, MainActivity.this);
                            recBySells.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recBySells.setAdapter(adapterVitrin);
                            if (response.body().getSuccess().equals("201")) {
                                btnOffs.setVisibility(View.GONE);
                            } else  btnOffs.setVisibility(View.GONE);
                        } else
                            ShowMessage.MessageShow(getApplicationContext(), view, response.body().getSuccess(), 0);
                    } else
                        ShowMessage.MessageShow(getApplicationContext(), view, "  خطا...!  " + response.toString(), 0);
                }

                @Override
                public void onFailure(Call<Vitrin> call, Throwable t) {
                    View view = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    // A failure shows the error text twice, once as a toast and once through
                    // ShowMessage.
                    Toast.makeText(getApplicationContext(),t.getMessage(),Toast.LENGTH_LONG).show();
                    ShowMessage.MessageShow(getApplicationContext(), view, t.getMessage(), 0);
                }
            });
        } catch (Exception e) {
            View view = findViewById(android.R.id.content);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), view, e.getMessage(), 0);
        }
    }
    /**
     * Loads a flat product list sorted by sort into recBySells and resets idd to "-10", so the
     * spinner and mCategor treat it as the store-front view.
     */
    public void GetbySell() {
        try {
            laySort.setVisibility(View.VISIBLE);
            idd="-10";
            MyDatabaseHelper myDatabaseHelper=new MyDatabaseHelper(MainActivity.this);
            int omkhor=0;
            if(myDatabaseHelper.HaveRegister())
                omkhor=myDatabaseHelper.GetOmKhor();
            pullToRefresh.setRefreshing(true);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Products> call = apiInterface.ProductsBySellsLimited("YOUR_API_KEY",sort,omkhor);
            call.enqueue(new retrofit2.Callback<Products>() {
                @Override
                public void onResponse(Call<Products> call, Response<Products> response) {
                    View view = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200") || response.body().getSuccess().equals("201")) {
                            pBySells = response.body().getProducts();
                            adapterBySells = new ProductListAdapter(pBySells, MainActivity.this);
                            recBySells.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recBySells.setAdapter(adapterBySells);
                            getbysell=true;
                            if (response.body().getSuccess().equals("201")) {
                                btnOffs.setVisibility(View.GONE);
                            } else  btnOffs.setVisibility(View.GONE);
                        } else
                            ShowMessage.MessageShow(getApplicationContext(), view, response.body().getSuccess(), 0);
                    } else
                        ShowMessage.MessageShow(getApplicationContext(), view, "  خطا...!  " + response.toString(), 0);
                }

                @Override
                public void onFailure(Call<Products> call, Throwable t) {
                    View view = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), view, t.getMessage(), 0);
                }
            });
        } catch (Exception e) {
            View view = findViewById(android.R.id.content);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), view, e.getMessage(), 0);
        }
    }
    /**
     * Loads the products of category cat with the current sort. idd is not changed here; mCategor
     * sets it before calling.
     */
    public void GetbyCat(String cat) {
        try {
            laySort.setVisibility(View.VISIBLE);
            getbysell=false;
            pullToRefresh.setRefreshing(true);
            MyDatabaseHelper myDatabaseHelper=new MyDatabaseHelper(MainActivity.this);
            int omkhor=0;
            if(myDatabaseHelper.HaveRegister())
                omkhor=myDatabaseHelper.GetOmKhor();
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Products> call = apiInterface.ProductsByCatesLimited("YOUR_API_KEY",cat,sort,omkhor);
            call.enqueue(new retrofit2.Callback<Products>() {
                @Override
                public void onResponse(Call<Products> call, Response<Products> response) {
                    View view = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200") || response.body().getSuccess().equals("201")) {
                            pBySells = response.body().getProducts();
                            adapterBySells = new ProductListAdapter(pBySells, MainActivity.this);
                            recBySells.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recBySells.setAdapter(adapterBySells);
                            if (response.body().getSuccess().equals("201")) {
                                btnOffs.setVisibility(View.GONE);
                            } else  btnOffs.setVisibility(View.GONE);
                        } else
                            ShowMessage.MessageShow(getApplicationContext(), view, response.body().getSuccess(), 0);
                    } else
                        ShowMessage.MessageShow(getApplicationContext(), view, "  خطا...!  " + response.toString(), 0);
                }

                @Override
                public void onFailure(Call<Products> call, Throwable t) {
                    View view = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), view, t.getMessage(), 0);
                }
            });
        } catch (Exception e) {
            View view = findViewById(android.R.id.content);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), view, e.getMessage(), 0);
        }
    }
    /**
     * Asks for a message to show before buying; a non-empty text opens ActivityMessageBeforeBuy
     * with it, and an empty one does nothing.
     */
    public void GetMess() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Message> call = apiInterface.getMess(Math.random() + "sdfs", "" + Math.random());
            call.enqueue(new retrofit2.Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    if (response.isSuccessful()) {
                        Intent intent;
                        if (response.body().getMessage().length() > 0) {
                            intent = new Intent(getApplicationContext(), ActivityMessageBeforeBuy.class);
                            intent.putExtra("message", response.body().getMessage());
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The bottom bar's listener is this activity itself, so both menus end in
     * onNavigationItemSelected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener
            = this;

    // Handles both the bottom navigation and the drawer menu
    @SuppressLint("SetTextI18n")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        Intent intent;
        switch(menuItem.getItemId()) {
            case R.id.navi_home:
                // Tapping home while the main panel is already showing scrolls the product list
                // back to the top instead of switching panels.
                if(layMain.getVisibility()==View.VISIBLE) {
                    try {
                        recBySells.smoothScrollToPosition(0);
                    }catch (Exception ignored){}
                }else {
                    layProf.setVisibility(View.GONE);
                    layMain.setVisibility(View.VISIBLE);
                    layCateOne.setVisibility(View.GONE);
                }
                break;
            case R.id.navi_cat:
                // The category grid is fetched only the first time, while Kate1 is still empty.
                if(Kate1.size()<1)
                    GetKateOne();
                layCateOne.setVisibility(View.VISIBLE);
                layProf.setVisibility(View.GONE);
                layMain.setVisibility(View.GONE);
                break;
            case R.id.navi_prof:
                MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(getApplicationContext());
                if (myDatabaseHelper.HaveRegister()) {
                    // Opening the profile refreshes it only for a stored registration with a real
                    // id whose profile has not been loaded yet.
                    if (!myDatabaseHelper.GetId().equals("0") && !userInfo.getToken().equals("yesyes")) {
                        GetMyInfo(myDatabaseHelper.GetId(), myDatabaseHelper.GetMobile());
                    }
                }
                layMain.setVisibility(View.GONE);
                layProf.setVisibility(View.VISIBLE);
                layCateOne.setVisibility(View.GONE);
                break;
            case R.id.navi_basket:
                // The basket item reuses the basket button's click, then after 2 seconds reselects
                // home, so the bar does not stay on an item with no panel.
                onClick(btnbasket);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigationView.setSelectedItemId(R.id.navi_home);
                    }
                },2000);
                break;
            case R.id.navi_srch:
                 intent = new Intent(getApplicationContext(), ActivitySearch.class);
                startActivityForResult(intent,253);
                break;
            case R.id.ham_home:
                // Drawer items that mirror a bottom item only select that item; setSelectedItemId
                // calls this method again with the bottom item's id.
                navigationView.setSelectedItemId(R.id.navi_home);
                break;
            case R.id.ham_prof:
                navigationView.setSelectedItemId(R.id.navi_prof);
                break;
            case R.id.ham_moaref:
                intent = new Intent(getApplicationContext(), ActivityMoaref.class);
                startActivity(intent);
                break;
            case R.id.ham_srch:
                navigationView.setSelectedItemId(R.id.navi_srch);
                break;
            case R.id.ham_cat:
                navigationView.setSelectedItemId(R.id.navi_cat);
                break;
            case R.id.ham_login:
                intent = new Intent(getApplicationContext(), ActivityPhone.class);
                startActivityForResult(intent,253);
                break;
            case R.id.ham_blog:
                try{
                    intent=new Intent(getApplicationContext(),ActivityBrowser.class);
                    intent.putExtra("url",userInfo.getBaseUrl()+"str_blog.php");
                    startActivity(intent);
                }catch (Exception ignored){}
                break;
            case R.id.contactus:
                try {
                    intent = new Intent(getApplicationContext(), ActivitySupport.class);
                    startActivity(intent);
                } catch (Exception ignored) {
                }
                break;
            case R.id.help:
                intent = new Intent(getApplicationContext(), ActivityInstruction.class);
                startActivity(intent);
                break;
            case R.id.about:
                // MainInfo.inner chooses between text bundled in the app's string resources and a
                // page on the server.
                if(MainInfo.inner){
                    intent=new Intent(getApplicationContext(),ActivityMessage.class);
                    intent.putExtra("t","درباره ما");
                    intent.putExtra("m",getResources().getString(R.string.about));
                    startActivity(intent);
                }else{
                    try {
                        intent=new Intent(getApplicationContext(),ActivityBrowser.class);
                        intent.putExtra("url",userInfo.getBaseUrl()+"str_about.php");
                        startActivity(intent);
                    }catch (Exception ignored){}
                }
                break;
            case R.id.questions:
                if(MainInfo.inner){
                    intent=new Intent(getApplicationContext(),ActivityMessage.class);
                    intent.putExtra("t","سوالات متداول");
                    intent.putExtra("m",getResources().getString(R.string.faq));
                    startActivity(intent);
                }else {
                    try {
                        intent = new Intent(getApplicationContext(), ActivityBrowser.class);
                        intent.putExtra("url", userInfo.getBaseUrl() + "str_help.php");
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                break;
            case R.id.agreement:
                if(MainInfo.inner){
                    intent=new Intent(getApplicationContext(),ActivityMessage.class);
                    intent.putExtra("t","شرایط و قوانین");
                    intent.putExtra("m",getResources().getString(R.string.agrement));
                    startActivity(intent);
                }else {
                    try {
                        intent = new Intent(getApplicationContext(), ActivityBrowser.class);
                        intent.putExtra("url", userInfo.getBaseUrl() + "str_rules.php");
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                break;
            case R.id.exit:
                // The drawer closes without animation first, so onBackPressed skips its drawer
                // branch. The first exit tap therefore only shows the "press again" toast.
                dl.closeDrawer(Gravity.START, false);
                onBackPressed();
                break;
            case R.id.aboutamatis:
                try {
                    intent = new Intent(getApplicationContext(), ActivityBrowser.class);
                    intent.putExtra("url", userInfo.getBaseUrl() + "str_amatis_about.php");
                    startActivity(intent);
                }catch (Exception ignored){}
                break;
        }
        try {
            // Every item also closes the drawer; returning true lets the menu show the item as
            // selected.
            dl.closeDrawer(Gravity.START);
        }catch (Exception ignored){}
        return true;
    }

    /**
     * Loads a customer's profile and fills the profile panel and userInfo. A "404" status clears
     * the stored registration; other statuses are shown as text.
     */
    private void GetMyInfo(String cusid, String telephone) {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Customer> call = apiInterface.getCustomer("" + Math.random(), cusid,telephone);
            call.enqueue(new retrofit2.Callback<Customer>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<Customer> call, Response<Customer> response) {
                    pullToRefreshProf.setRefreshing(false);
                    if (response.isSuccessful()) {
                        mycus = response.body();
                        if (mycus.getSuccess().equals("200")) {
                            // The registration is saved again with the customer's current omkhor,
                            // which the product loaders send with their requests.
                            new MyDatabaseHelper(getApplicationContext()).
                                    UpdateRegisterData(cusid, telephone, mycus.getOmkhor());
                            laypp.setVisibility(View.VISIBLE);
                            laynotlogin.setVisibility(View.GONE);
                            userInfo.setName(mycus.getCName());
                            userInfo.setId(cusid);
                            // "yesyes" marks a loaded profile; onClick and the profile tab check
                            // it to avoid loading the profile again.
                            userInfo.setToken("yesyes");
                            if(MainInfo.getMustRegister()!=0) {
                                nv1.getMenu().setGroupVisible(R.id.grplogin, false);
                                nv1.getMenu().setGroupVisible(R.id.grpprofile, true);
                            }
                            userInfo.setAddress(mycus.getAddress());
                            userInfo.set_phone(mycus.getPhone());
                            userInfo.set_mobile(mycus.getMobile());
                            userInfo.setBlacklist(mycus.getBlack());
                            userInfo.setMoaref(mycus.getMoaref());
                            name.setText(mycus.getCName());
                            phone.setText("تلفن ثابت: " + mycus.getPhone());
                            mobile.setText("موبایل: " + mycus.getMobile());
                            adress.setText("آدرس: " + mycus.getAddress());
                            lastvisit.setText("آخرین ویزیت: " + mycus.getLastVisit());
                            lastorder.setText("آخرین سفارش: " + mycus.getLastOrder());
                            if (mycus.getLastOrder().length() < 1)
                                lastorder.setVisibility(View.GONE);
                            else
                                lastorder.setVisibility(View.VISIBLE);
                            if (mycus.getPhone().length() < 1)
                                phone.setVisibility(View.GONE);
                            else
                                phone.setVisibility(View.VISIBLE);
                            // A balance that does not parse counts as 0.
                            double accc = 0;
                            try {
                                accc = Double.parseDouble(mycus.getCAcc());
                            } catch (Exception ignored) { }
                            // A Holoo value of "0" hides the balance, the status and the mykhat
                            // row.
                            if(MainInfo.getHoloo().equals("0"))
                            {
                                acc.setVisibility(View.GONE);
                                state.setVisibility(View.GONE);
                                LinearLayout laytt=findViewById(R.id.mykhat);
                                laytt.setVisibility(View.GONE);
                            }
                            else {
                                acc.setVisibility(View.VISIBLE);
                                state.setVisibility(View.VISIBLE);
                                LinearLayout laytt=findViewById(R.id.mykhat);
                                laytt.setVisibility(View.VISIBLE);
                            }
                            // The sign chooses the display: 0 shows "0" with a placeholder status,
                            // a positive value uses the accent color, and a negative one drops the
                            // minus and uses the primary color. For example, "-1500" shows the
                            // formatted 1500 with the unit.
                            if(accc==0)
                            {
                                acc.setText("0");
                                state.setText("وضعیت: --");
                                state.setTextColor(getResources().getColor(R.color.colorTitle));
                            }
                            else if (accc > 0) {
                                acc.setText(PriceDecor.progress(mycus.getCAcc()) + " " + MainInfo.getUnit());
                                state.setText("وضعیت: بدهکار");
                                state.setTextColor(getResources().getColor(R.color.colorAccent));
                            } else if (accc < 0) {
                                String net=mycus.getCAcc().replace("-","");
                                acc.setText(PriceDecor.progress(net) + " " + MainInfo.getUnit());
                                state.setText("وضعیت: بستانکار");
                                state.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                            // A visit or order date equal to today's Shamsi date is replaced by a
                            // "today" label.
                            if (mycus.getLastVisit().equals(MyDate.getCurrentShamsidate())) {
                                lastvisit.setText("آخرین ویزیت: امروز");
                            }
                            if (mycus.getLastOrder().equals(MyDate.getCurrentShamsidate())) {
                                lastorder.setText("آخرین سفارش: امروز");
                            }
                            curImg = mycus.getImg();
                            // The picture is loaded only when the image path is set; a load error
                            // shows the default customer image.
                            if (mycus.getImg() == null || mycus.getImg().equals("") )
                                {}else
                            Glide.with(getApplicationContext())
                                    .load(userInfo.getBaseUrl() + mycus.getImg())
                                    .error(R.mipmap.customerss)
                                    .into(img);
                            MyDatabaseHelperHelp mpHelp = new MyDatabaseHelperHelp(getApplicationContext());
                            // When the store enables the referral feature (1) and this customer
                            // has no referral (0), ActivityMoaref opens once, stored under the
                            // "MOAREF" key.
                            if (MainInfo.getMoaref() == 1 && userInfo.getMoaref() == 0) {
                                if (!mpHelp.HaveHelp("MOAREF")) {
                                    Intent ins = new Intent(getApplicationContext(), ActivityMoaref.class);
                                    startActivity(ins);
                                    mpHelp.InsertHelpData("MOAREF");
                                }
                            }
                            if(MainInfo.getMoaref()==1)
                                nv1.getMenu().setGroupVisible(R.id.grpMoaref,true);
                            else
                                nv1.getMenu().setGroupVisible(R.id.grpMoaref,false);
                        }
                        else if(mycus.getSuccess().equals("404")){
                            // "404" shows the login group again and, if a registration was stored,
                            // resets it to "0" and returns to the logged-out home view.
                            nv1.getMenu().setGroupVisible(R.id.grplogin, true);
                            nv1.getMenu().setGroupVisible(R.id.grpprofile, false);
                            MyDatabaseHelper myDatabaseHelper=new MyDatabaseHelper(getApplicationContext());
                            if(myDatabaseHelper.HaveRegister()){
                                myDatabaseHelper.UpdateRegisterData("0",
                                        "0", 0);
                                userInfo.setToken(" ");
                                navigationView.setSelectedItemId(R.id.navi_home);
                                laypp.setVisibility(View.GONE);
                                laynotlogin.setVisibility(View.VISIBLE);
                            }
                        } else
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, mycus.getSuccess(), 0);
                    }
                }

                @Override
                public void onFailure(Call<Customer> call, Throwable t) {
                    pullToRefreshProf.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "ارتباط خود را با اینترنت بررسی کنید.", 0);
                }
            });
        } catch (Exception e) {
            pullToRefreshProf.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا  " + e.getMessage(), 0);
        }
    }

    /**
     * Loads social links into a four-column grid. The section and the socials flag turn on only
     * when at least one link comes back.
     */
    public void GetSocials() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Socials> call = apiInterface.GetSocials(""+Math.random(),""+Math.random());
            call.enqueue(new retrofit2.Callback<Socials>() {
                @Override
                public void onResponse(Call<Socials> call, Response<Socials> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            mSocial = response.body().getBanner();
                            adapterSocial=new AdapterSocial(mSocial,MainActivity.this);
                            recSocial.setLayoutManager(new GridLayoutManager(getApplicationContext(),4));
                            recSocial.setAdapter(adapterSocial);
                            if(mSocial.size()>0) {
                                laySocial.setVisibility(View.VISIBLE);
                                socials=true;
                            }
                            else
                                laySocial.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Socials> call, Throwable t) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the story button from the status the server returns for this device.
     */
    public void GetStories() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Message> call = apiInterface.GetStoryIcon(""+Math.random(),""+Math.random(),android_id);
            call.enqueue(new retrofit2.Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                   if(response.isSuccessful()){
                       // "100" hides the button, "200" shows it with the seen background, "300"
                       // shows it unseen with a pulse, and any other answer or failure hides it.
                       if(response.body().getMessage().equals("100"))
                           btnStory.setVisibility(View.GONE);
                       else if(response.body().getMessage().equals("200"))
                       {
                           btnStory.setVisibility(View.VISIBLE);
                           PrepareStory(true);
                       }
                       else if(response.body().getMessage().equals("300"))
                       {
                           btnStory.setVisibility(View.VISIBLE);
                           PrepareStory(false);
                       }
                       else {btnStory.setVisibility(View.GONE); }
                   }
                   else {btnStory.setVisibility(View.GONE); }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    btnStory.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) { btnStory.setVisibility(View.GONE); }
    }

    /**
     * true gives the seen background. false gives the unseen background plus one pulse: scale up
     * after 1 second, then scale down 350 ms later.
     */
    private void PrepareStory(boolean b) {
        if(b) {
            btnStory.setBackground(getResources().getDrawable(R.drawable.storybackground_seen));
        }else{
            btnStory.setBackground(getResources().getDrawable(R.drawable.storybackground));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnStory.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.click_scale_up));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnStory.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.click_scale_dwn));
                        }
                    },350);
                }
            },1000);
        }
    }

    private void ShowHelp() {

    }
}
