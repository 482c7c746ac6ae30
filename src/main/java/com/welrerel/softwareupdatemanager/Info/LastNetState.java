package com.welrerel.softwareupdatemanager.Info;

/**
 * What the Network page keeps between visits (the activity holds one): the detected SIM count and
 * dual-SIM method, and the states that refreshPage compares against.
 */
public class LastNetState {
    /** Number of SIM slots; negative until the Network page has detected it. */
    public int simCount = -1;
    /** How the slots are read: 1 single SIM, 2 Karbonn, 3 Ds, 4 Gemini, 5 SubscriptionManager. */
    public int dualSimMethod;
    /** Set when a single-SIM device has no phone type, so refreshes skip telephony. */
    public boolean noPhone;
    /** Last SIM state per slot (the page's per-slot row ids allow four slots). */
    public int[] lastSimState = new int[4];
    /** Last WifiManager state; -1 until the page has read it. */
    public int lastWifiState = -1;
    /** Set by refreshPage when the list must be rebuilt with populatePage. */
    public boolean fullRefresh;
    /** Set once WifiInfo.getFrequency turned out to be missing. */
    public boolean noWifiFreqMethod;
}
