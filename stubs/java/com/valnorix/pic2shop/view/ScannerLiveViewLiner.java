package com.valnorix.pic2shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * STAND-IN for the barcode scanner SDK's live camera view, which can't be had here (no camera,
 * no decoder). It shows nothing. A code the camera would read is handed to decoded(), which
 * delivers it to the screen, the view's Listener, through onCodeScanned as the SDK does.
 */
public class ScannerLiveViewLiner extends FrameLayout {

    public interface Listener {
        void onCodeScanned(String symbology, String data);

        void onCameraIssue();
    }

    public ScannerLiveViewLiner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** A code read by the camera: delivered to the screen. */
    public void decoded(String symbology, String data) {
        if (getContext() instanceof Listener) {
            ((Listener) getContext()).onCodeScanned(symbology, data);
        }
    }
}
