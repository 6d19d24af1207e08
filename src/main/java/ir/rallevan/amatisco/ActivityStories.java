/*
 * Steps through stories fetched from the server. GetStories loads them, ShowStory displays one by
 * index and reports it with SeenStory, and one click listener on both the image and the button
 * moves to the next index. stories stays null until a non-empty list arrives, and the button stays
 * disabled until then. The "android" extra is sent with the fetch and with every seen report.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.Model.Stories;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the stories one at a time; each shown story is marked seen. Closing the last one returns
 * RESULT_OK, which MainActivity shows as the seen ring; leaving earlier returns RESULT_CANCELED.
 */
public class ActivityStories extends AppCompatActivity {
    ImageView img;
    Button btnNext;
    TextView txtcount;
    ProgressBar progressBar;
    View parentLayout;
    List<Stories.Story> stories;
    /**
     * Index of the story on screen; it stays -1 until ShowStory(0) runs.
     */
    int current = -1;
    /**
     * Device id from the caller, passed to both GetStory and SeenStory.
     */
    String androidId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);
        getSupportActionBar().hide();
        img = findViewById(R.id.imgstory);
        btnNext = findViewById(R.id.btnNext);
        txtcount = findViewById(R.id.txtcount);
        progressBar = findViewById(R.id.progressBar);
        parentLayout = findViewById(android.R.id.content);
        androidId = getIntent().getStringExtra("android");

        // One listener serves both the image and the button, so a tap on either one advances.
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is clickable even while the button is disabled, so this guard drops
                // taps made before loading or after an empty reply.
                if (stories == null)
                    return;
                // Example with three stories: from current 0 it shows index 1; from current 2 the
                // test 3 < 3 fails and the screen closes with RESULT_OK.
                if (current + 1 < stories.size())
                    ShowStory(current + 1);
                else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
        img.setOnClickListener(next);
        btnNext.setOnClickListener(next);
        // Enabled again only when a non-empty list has been loaded.
        btnNext.setEnabled(false);

        GetStories();
    }

    private void GetStories() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            apiInterface.GetStory("" + Math.random(), "" + Math.random(), androidId)
                    .enqueue(new Callback<Stories>() {
                        @Override
                        public void onResponse(Call<Stories> call, Response<Stories> response) {
                            progressBar.setVisibility(View.GONE);
                            // A missing body, a code other than "200", or a null or empty list all
                            // count as nothing to show; the screen stays open with the message.
                            if (response.isSuccessful() && response.body() != null
                                    && "200".equals(response.body().getSuccess())
                                    && response.body().getStories() != null
                                    && response.body().getStories().size() > 0) {
                                stories = response.body().getStories();
                                btnNext.setEnabled(true);
                                ShowStory(0);
                            } else {
                                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "داستانی برای نمایش وجود ندارد", 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<Stories> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  ظاهرا به اینترنت متصل نیستید  ", 0);
                        }
                    });
        } catch (Exception err) {
            progressBar.setVisibility(View.GONE);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا  " + err.getMessage(), 0);
        }
    }

    /**
     * Sets current first, so the next tap moves on from this position. The counter reads, for
     * example, "2 / 5" for position 1 of five. The button gets one label while more stories follow
     * and another on the last one.
     */
    private void ShowStory(int position) {
        current = position;
        Stories.Story story = stories.get(position);
        txtcount.setText((position + 1) + " / " + stories.size());
        btnNext.setText(position + 1 < stories.size() ? "بعدی" : "بستن");
        try {
            // The URL is the base URL joined to the story's img path; a failed load shows the
            // noimage_found image. An exception here is ignored, so it does not stop the story
            // from being marked seen.
            Glide.with(this)
                    .load(userInfo.getBaseUrl() + story.getImg())
                    .error(R.mipmap.noimage_found)
                    .into(img);
        } catch (Exception ignored) {
        }
        // Called on every ShowStory, so each story is reported once per visit to it.
        SeenStory(story.getId());
    }

    // The reply is not needed; a failed call leaves the story unseen on the server.
    private void SeenStory(int id) {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            apiInterface.SeenStory("" + Math.random(), id, androidId).enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                }
            });
        } catch (Exception ignored) {
        }
    }
}
