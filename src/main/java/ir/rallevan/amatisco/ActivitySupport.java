/*
 * Support menu. The activity is itself the click listener for both buttons, and onClick picks the
 * next screen by view id, opening ActivityCallSupport or ActivityTickets on top of this one.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The way to support: the shop's phone numbers (ActivityCallSupport) or the tickets
 * (ActivityTickets).
 */
public class ActivitySupport extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        getSupportActionBar().hide();
        findViewById(R.id.btnCalls).setOnClickListener(this);
        findViewById(R.id.btnTickets).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view id other than the two buttons falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.btnCalls:
                startActivity(new Intent(getApplicationContext(), ActivityCallSupport.class));
                break;
            case R.id.btnTickets:
                startActivity(new Intent(getApplicationContext(), ActivityTickets.class));
                break;
        }
    }
}
