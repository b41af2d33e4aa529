/*
 * A bean that DataSnapshot.getValue fills, through the empty constructor, from a button's
 * fragment, frequency and main_frame keys, matched by field name.
 */
package com.altano.emersonuniversalremotecontrol.remotecontrol;

/** One remote button as stored in Firebase, with its frequency as text. */
public class FireBaseDataBaseInformation {

    private String fragment;
    /**
     * Null when the key is absent.
     */
    private String frequency;
    private String main_frame;

    public FireBaseDataBaseInformation() {
    }

    public String getFragment() {
        return fragment;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getMain_frame() {
        return main_frame;
    }
}
