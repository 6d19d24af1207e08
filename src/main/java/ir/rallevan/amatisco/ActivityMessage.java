/*
 * Shows a title and message from the "t" and "m" intent extras, both parsed as HTML; the title
 * view is hidden when the title is under 2 characters, and OK closes the screen.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityMessage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        // For example "" or "A" hides the title. The text is still set on the hidden view on the
        // next line.
        if(intent.getStringExtra("t").length() <2){
            findViewById(R.id.txttitle).setVisibility(View.GONE);
        }
        ((TextView)findViewById(R.id.txttitle)).setText(Html.fromHtml(intent.getStringExtra("t")));
        ((TextView)findViewById(R.id.txtmessage)).setText(Html.fromHtml(intent.getStringExtra("m")));
        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
