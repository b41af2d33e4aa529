/*
 * Stand-in for the phone's IR emitter, a device that Robolectric lacks: a shadow of
 * ConsumerIrManager, registered for every run in robolectric.properties, that reports an emitter
 * (unless a test says there is none) and records each transmit. Tests call reset() first.
 */
package com.altano.emersonuniversalremotecontrol;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {

    /**
     * Static and shared by all tests. A test sets it false to make hasIrEmitter report no emitter
     * until reset().
     */
    public static boolean hasEmitter = true;
    /** Each transmit: the frequency, then the pattern. */
    public static final List<int[]> transmits = new ArrayList<>();

    /**
     * Takes the place of ConsumerIrManager's constructor, so building the manager needs no system
     * service.
     */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return hasEmitter;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        // Records the frequency followed by a copy of the pattern, so transmit(38000, {8840,
        // 4420}) adds {38000, 8840, 4420}. Later changes to the caller's array do not reach the
        // record.
        int[] sent = new int[pattern.length + 1];
        sent[0] = carrierFrequency;
        System.arraycopy(pattern, 0, sent, 1, pattern.length);
        transmits.add(sent);
    }

    public static void reset() {
        hasEmitter = true;
        transmits.clear();
    }
}
