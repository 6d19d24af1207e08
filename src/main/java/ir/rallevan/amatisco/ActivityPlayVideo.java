/*
 * Plays the video at the "video" Intent extra URL in a VideoView with a MediaController, and
 * fetches a view count to show beside it. The playback position lives in the static userInfo seek
 * value: onPause saves it and onPrepared resumes from it, so it carries over to the next time the
 * activity is created. A stored position under 10 ms counts as a first play and sends a random
 * token to the view-count call, while a later play sends "TRUE". When the server count is 30 or
 * less, or the request fails, the count falls back to the "views" extra divided by 5.
 */
package ir.rallevan.amatisco;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityPlayVideo extends AppCompatActivity {
    VideoView videoView;
    ProgressBar progressBar;
    String VideoUrl = "";
    /**
     * Holds the int "views" extra as a float so that view/5 keeps its fraction before being
     * truncated or formatted.
     */
    float view=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        getSupportActionBar().hide();
        VideoUrl=getIntent().getStringExtra("video");
        view=getIntent().getIntExtra("views",0);
        videoView=findViewById(R.id.videoView);
        progressBar=findViewById(R.id.progressBar);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Any stored position under 10 ms is treated as a fresh start. It is reset to 2 ms
                // and the call is marked as a first view, so a replay after a short pause is not
                // counted again.
                if( userInfo.getSeek()<10) {
                    userInfo.setSeek(2);
                    GetViews(true);
                }else{
                    GetViews(false);
                }
                // The VideoView seeks before it starts, so playback resumes where the last onPause
                // left off.
                videoView.seekTo(userInfo.getSeek());
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        Uri video = Uri.parse(VideoUrl);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(video);
    }

    @Override
    protected void onPause() {
        try{
            // getCurrentPosition may throw if the player is in an unusable state. The exception is
            // swallowed so that super.onPause still runs.
            userInfo.setSeek(videoView.getCurrentPosition());
        }catch (Exception ex){}
        super.onPause();
    }

    /**
     * Asks the server for the view count of VideoUrl and writes it to the views TextView. Values
     * over 1000 are shown in thousands with two decimals, and the TextView is hidden when no count
     * above 30 is available.
     */
    public void GetViews(final boolean first) {
        final TextView tvew=findViewById(R.id.views);
        String token="";
        try {
            if (first) {
                token=Math.random()+"";
            }else{
                token="TRUE";
            }
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Message> call = apiInterface.GetViews(token,VideoUrl);
            call.enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    if (response.isSuccessful()) {
                        String sview="";
                        float fvew = 0;
                        try{
                            // A reply that cannot be parsed leaves fvew at 0, which sends the code
                            // to the fallback based on the Intent's view count.
                            fvew = Float.parseFloat(PersianNumber.ChangeToEnglish(response.body().getMessage()));
                        }catch (Exception ex){}
                        sview=(int)fvew+"";
                        if(fvew>1000){
                            // For example, fvew 1534 gives "1.53k". String.format here follows the
                            // device's default locale, so the digits and decimal mark may differ.
                            sview=String.format("%.2f", fvew / 1000)+"k";
                        }
                        if(fvew>30){
                            tvew.setVisibility(View.VISIBLE);
                        }else {
                            // Fallback example: a views extra of 200 gives 200/5 = 40, which is
                            // over 30, so "40" is shown. A views extra of 100 gives 20, so the
                            // TextView is hidden with empty text.
                            if(view/5>30){
                                sview=(int)(view/5)+"";
                                if(view/5>1000){
                                    sview=String.format("%.2f", view/5 / 1000)+"k";
                                }
                                tvew.setVisibility(View.VISIBLE);
                            }else {
                                tvew.setVisibility(View.GONE);
                            }
                        }
                        tvew.setText(sview);
                    }
                }
                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    // A network failure uses the same Intent-based fallback as a low server count.
                    String sview="";
                    if(view/5>30){
                        sview=(int)(view/5)+"";
                        if(view/5>1000){
                            sview=String.format("%.2f", view/5 / 1000)+"k";
                        }
                        tvew.setVisibility(View.VISIBLE);
                    }else {
                        tvew.setVisibility(View.GONE);
                    }
                    tvew.setText(sview);
                }
            });
        } catch (Exception ex) {
            String sview="";
            if(view/5>30){
                sview=(int)(view/5)+"";
                if(view/5>1000){
                    sview=String.format("%.2f", view/5 / 1000)+"k";
                }
                tvew.setVisibility(View.VISIBLE);
            }else {
                tvew.setVisibility(View.GONE);
            }
            tvew.setText(sview);
        }
    }

    @Override
    protected void onPostResume() {
        // The progress bar reappears on every resume and stays until onPrepared hides it once the
        // video is ready again.
        progressBar.setVisibility(View.VISIBLE);
        super.onPostResume();
    }
}
