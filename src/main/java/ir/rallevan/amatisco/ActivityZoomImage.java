/*
 * Full-screen image viewer driven by intent extras. When "single" is 0, it pages horizontally
 * through a parcelable PAlbum list, one item per page. Otherwise it hides the list and loads the
 * "url" image into a ZoomageView. Back runs a short scale-down animation before finishing.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;

import ir.rallevan.amatisco.Adapter.AdapterAlbumZoom;
import ir.rallevan.amatisco.Model.PAlbum;

import java.util.List;

public class ActivityZoomImage extends AppCompatActivity {

    RecyclerView mRecyclerView;
    AdapterAlbumZoom mAdapterAlbum;
    List<PAlbum> mAlbum;
    /**
     * A PagerSnapHelper makes each fling settle on exactly one item, which gives page-by-page
     * swiping once it is attached to the list.
     */
    SnapHelper snapHelper = new PagerSnapHelper();

    int single = 0;
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        getSupportActionBar().hide();

        // A missing "single" extra defaults to 0, which means list mode and needs the "list" extra
        // to be present.
        single = getIntent().getIntExtra("single", 0);
        url = getIntent().getStringExtra("url");

        mRecyclerView = findViewById(R.id.recyclerAlbum);
        if (single == 0) {
            mAlbum = getIntent().getExtras().getParcelableArrayList("list");
            mAdapterAlbum = new AdapterAlbumZoom(mAlbum, getApplicationContext());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            mRecyclerView.setAdapter(mAdapterAlbum);
            snapHelper.attachToRecyclerView(mRecyclerView);

        } else {
            mRecyclerView.setVisibility(View.GONE);
            ZoomageView zoom = findViewById(R.id.myZoomageView);
            zoom.setVisibility(View.VISIBLE);
            // Glide loads the image asynchronously and shows the noimage_found mipmap if loading
            // fails.
            Glide.with(getApplicationContext())
                    .load(url)
                    .error(R.mipmap.noimage_found)
                    .into(zoom);
        }
    }

    @Override
    public void onBackPressed() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scaledown);
        mRecyclerView.startAnimation(animation);

        // The 120 ms delay lets the scale-down animation play before the list is hidden and the
        // activity finishes with a fade-out exit and no enter animation.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setVisibility(View.GONE);
                finish();
                overridePendingTransition(0, R.anim.anim_fadeout);

            }
        }, 120);
    }
}
