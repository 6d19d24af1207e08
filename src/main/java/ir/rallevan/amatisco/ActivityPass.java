/*
 * Receives a deep link and forwards its product id to splash as the "prd" extra, then closes. The
 * id is read from the "id" query parameter first and from "prd" second. When a parameter is
 * absent, getQueryParameter gives null and length() throws. The first catch swallows that, and the
 * second ends in finish(), so a link with neither parameter just closes the screen.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityPass extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);
        try {
            Uri deepLink = Uri.parse(getIntent().toUri(0));
            String productId = deepLink.getQueryParameter("id");
            if (productId.length() > 0) {
                Intent intent = new Intent(getApplicationContext(), splash.class);
                intent.putExtra("prd", productId);
                startActivity(intent);
                finish();
                // Returning here skips the "prd" lookup once "id" held a value; an empty "id"
                // falls through to it.
                return;
            }
        } catch (Exception err) {
        }
        try {
            Uri deepLink = Uri.parse(getIntent().toUri(0));
            String productId = deepLink.getQueryParameter("prd");
            if (productId.length() > 0) {
                Intent intent = new Intent(getApplicationContext(), splash.class);
                intent.putExtra("prd", productId);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        } catch (Exception err) {
            finish();
        }
    }
}
