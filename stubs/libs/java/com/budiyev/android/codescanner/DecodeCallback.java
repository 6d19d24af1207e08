/*
 * Stand-in for DecodeCallback of the code-scanner library (com.budiyev.android.codescanner),
 * which no registry serves: receives the ZXing result of a decoded frame.
 */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
