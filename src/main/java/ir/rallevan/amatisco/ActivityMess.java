/*
 * Shows a title and an emoji-capable message taken from the "title" and "message" intent extras,
 * in a window without a title bar; OK closes it.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class ActivityMess extends AppCompatActivity {

    Button btnOK;
    EmojiconTextView txtMessage;
    TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mess);
        btnOK = findViewById(R.id.btnOK);
        txtTitle = findViewById(R.id.txttitle);
        txtMessage = findViewById(R.id.txtmessage);
        // Emoji are drawn by the library instead of the system default, at size 50.
        txtMessage.setUseSystemDefault(false);
        txtMessage.setEmojiconSize(50);
        txtTitle.setText(getIntent().getStringExtra("title"));
        txtMessage.setText(getIntent().getStringExtra("message"));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
