/*
 * Stand-in for CodeScanner of the code-scanner library (com.budiyev.android.codescanner),
 * which no registry serves. No camera is opened: startPreview and releaseResources turn the
 * preview on and off, and a frame handed to decodeFrame while previewing is decoded with
 * ZXing; a found code goes to the DecodeCallback, on the caller's thread.
 */
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CodeScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private DecodeCallback decodeCallback;
    private boolean previewing;

    public CodeScanner(Context context, CodeScannerView view) {
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void startPreview() {
        previewing = true;
    }

    public void releaseResources() {
        previewing = false;
    }

    /**
     * Decodes one camera preview frame (YUV, e.g. NV21: the first width*height bytes are the
     * luminance). Returns true when a code was found and handed to the callback; frames are
     * ignored while the preview is off.
     */
    public boolean decodeFrame(byte[] yuv, int width, int height) {
        if (!previewing || decodeCallback == null) return false;
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return false;
        } finally {
            reader.reset();
        }
        decodeCallback.onDecoded(result);
        return true;
    }
}
