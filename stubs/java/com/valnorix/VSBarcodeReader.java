package com.valnorix;

/**
 * STAND-IN for the barcode scanner SDK's reader set-up, which can't be had here: there is no
 * decoder to set up, so both calls do nothing.
 */
public class VSBarcodeReader {
    public static void VSinit() {
    }

    public static void setBlurryAcceptanceThresholdWithAF(double threshold) {
    }
}
