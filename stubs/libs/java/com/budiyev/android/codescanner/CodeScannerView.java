/*
 * Stand-in for CodeScannerView of the code-scanner library (com.budiyev.android.codescanner),
 * which no registry serves. There is no camera here: the view only takes the scanner's place
 * in the layout; frames reach the scanner through CodeScanner.decodeFrame.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CodeScannerView extends View {

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
