/*
 * Holds a carrier frequency and an on/off pattern, and action() sends them once through
 * ConsumerIrManager. When the phone has no IR service or no emitter, it shows a toast instead.
 */
package com.altano.emersonuniversalremotecontrol.remotecontrol;

import android.app.Activity;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.view.View;
import android.widget.Toast;

/** Sends one IR pattern (microseconds) at a carrier frequency (Hz) through the phone's emitter. */
public class ClickListener {

    private final int mFreq;
    private final int[] mPattern;
    private final Activity mActivity;

    public ClickListener(int freq, int[] pattern, View view, Activity activity) {
        mFreq = freq;
        // The array is kept as passed, so later changes by the caller change what action() sends.
        mPattern = pattern;
        mActivity = activity;
    }

    public void action() {
        ConsumerIrManager irManager = (ConsumerIrManager) mActivity.getSystemService(Context.CONSUMER_IR_SERVICE);
        if (irManager == null || !irManager.hasIrEmitter()) {
            Toast.makeText(mActivity, "This phone has no IR emitter", Toast.LENGTH_LONG).show();
            return;
        }
        irManager.transmit(mFreq, mPattern);
    }
}
