/*
 * Runnable that refreshes the code shown in QRCodeActivity each time it runs; it does not
 * reschedule itself.
 */
package com.mirario.ecampuspay.activity.home;

/**
 * 动态码刷新处理
 */
class QRCodeRefreshRunnable implements Runnable {

    final QRCodeActivity activity;

    QRCodeRefreshRunnable(QRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 动态码刷新处理
        activity.refreshCode();
    }
}
