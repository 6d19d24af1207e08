/*
 * Works like ActivityMess, but the title is always the app_name string resource and only the
 * "message" extra is read; the message is shown in an emoji-capable view, and OK closes the
 * window.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class ActivityMessageBeforeBuy extends AppCompatActivity {

    Button btnOK;
    EmojiconTextView txtMessage;
    TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_before_buy);
        btnOK = findViewById(R.id.btnOK);
        txtTitle = findViewById(R.id.txttitle);
        txtMessage = findViewById(R.id.txtmessage);
        // The library's emoji are used instead of the system default, at size 50.
        txtMessage.setUseSystemDefault(false);
        txtMessage.setEmojiconSize(50);
        // The title ignores the intent and always shows the app name resource.
        txtTitle.setText(getResources().getString(R.string.app_name));
        txtMessage.setText(getIntent().getStringExtra("message"));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
