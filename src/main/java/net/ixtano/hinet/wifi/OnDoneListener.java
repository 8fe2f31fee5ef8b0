package net.ixtano.hinet.wifi;

/**
 * Called on the UI thread when a ConfigSaveTask has finished.
 */
interface OnDoneListener {
    void onDone();
}
