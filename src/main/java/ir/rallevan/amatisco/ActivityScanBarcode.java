/*
 * Opens the camera to read one barcode and returns its text to the calling activity as the result.
 * The CodeScanner built in onCreate starts its preview in onResume and releases the camera in
 * onPause. A decoded code beeps, releases the camera and finishes with the text under the extra
 * "data" and RESULT_OK.
 */
package ir.rallevan.amatisco;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;

public class ActivityScanBarcode extends AppCompatActivity {
    private CodeScanner mCodeScanner;
    CodeScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode);
        getSupportActionBar().setTitle("اسکن بارکد");
        scannerView = findViewById(R.id.scanner_view);
        // The scanner is built once per activity, and the lifecycle methods below start and
        // release it.
        mCodeScanner = new CodeScanner(this, scannerView);
        initialiseDetectorsAndSources();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCodeScanner.releaseResources();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mCodeScanner.startPreview();
    }

    private void initialiseDetectorsAndSources() {

        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {
                // The work is posted to the main thread, so the Handler created inside binds to
                // the main looper and the result and finish run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME);
                        // A 150 ms beep at maximum volume on the ring stream, its generator
                        // released once the beep has played.
                        toneG.startTone(ToneGenerator.TONE_CDMA_SOFT_ERROR_LITE, 150);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toneG.release();
                            }
                        }, 200);
                        // The camera is released before the result is returned, so it stops as
                        // soon as one code has been read.
                        mCodeScanner.releaseResources();
                        serRes(result.getText());
                    }
                });
            }
        });

        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap restarts the preview, because after releaseResources the camera stays off
                // until startPreview is called again.
                mCodeScanner.startPreview();
            }
        });

    }

    private void serRes(String s) {
        Intent intent = new Intent();
        // The caller reads the decoded text from the "data" extra of the result intent.
        intent.putExtra("data",s);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
