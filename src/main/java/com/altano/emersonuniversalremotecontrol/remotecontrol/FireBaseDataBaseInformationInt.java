/*
 * The same bean as FireBaseDataBaseInformation but with an int frequency, used when a numeric
 * frequency will not map to text.
 */
package com.altano.emersonuniversalremotecontrol.remotecontrol;

/** One remote button as stored in Firebase, with its frequency as a number. */
public class FireBaseDataBaseInformationInt {

    private String fragment;
    /**
     * 0 when the key is absent.
     */
    private int frequency;
    private String main_frame;

    public FireBaseDataBaseInformationInt() {
    }

    public String getFragment() {
        return fragment;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getMain_frame() {
        return main_frame;
    }
}
