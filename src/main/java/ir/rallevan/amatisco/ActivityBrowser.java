/*
 * Shows a web page inside the app: the address comes from the "url" intent extra and is loaded
 * once in onCreate. A WebViewClient shows the progress bar when a page starts and hides it when
 * the page finishes, and it also keeps link navigation inside the WebView. Back steps through the
 * WebView's history before leaving, and any menu item opens the current page in an outside viewer.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActivityBrowser extends AppCompatActivity {
    ImageButton btnback,btnbacket;//button
    private Toolbar toolbar;//toolbar for title and back button
    /**
     * onCreate replaces this value with the "url" extra before anything is loaded.
     */
    String url = "http://www.store.example";//home page
    ProgressBar prg;//show progress for Loading page
    WebView pay;//view for browsing
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_browser);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        // Inflated without a parent and then added to the toolbar as its custom title view.
        View titleView = getLayoutInflater().inflate(R.layout.titlebar, null);
        toolbar.addView(titleView);

        btnback=findViewById (R.id.btnright);
        btnback.setImageResource (R.drawable.ic_back_white_24dp);
        btnback.setEnabled (true);

        btnbacket=findViewById (R.id.btnleft);
        btnbacket.setVisibility (View.GONE);

        url = getIntent ().getStringExtra ("url");
        prg = findViewById (R.id.progress);
        pay = findViewById (R.id.webview);
        pay.setKeepScreenOn (true);
        // JavaScript is enabled, and overview mode together with the wide viewport make pages
        // scale to the screen width.
        pay.getSettings ().setJavaScriptEnabled (true);
        pay.getSettings ().setLoadWithOverviewMode (true);
        pay.getSettings ().setUseWideViewPort (true);
        pay.setWebViewClient (new WebViewClient () {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted (view, url, favicon);
                prg.setVisibility (View.VISIBLE);//Show ProgressBar

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished (view, url);
                prg.setVisibility (View.GONE);//Hide ProgressBar
            }
        });


        //go to url
        pay.loadUrl (url);
    }
    //back page
    public void serchClick(View view){
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate (R.menu.menu_browser,menu);
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Go to web browser
        Uri urli=Uri.parse (pay.getUrl ());
        Intent i=new Intent (Intent.ACTION_VIEW,urli);
        startActivity (i);

        return super.onOptionsItemSelected (item);
    }

    @Override
    public void onBackPressed() {
        if (pay.canGoBack ()){
            pay.goBack ();
        }else{
            super.onBackPressed ();
        }
    }
}
