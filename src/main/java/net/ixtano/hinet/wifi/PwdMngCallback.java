/*
 * Refreshes the owning WifiPwdMng's list adapter each time onDone is called.
 */
package net.ixtano.hinet.wifi;

final class PwdMngCallback implements OnDoneListener {
    final WifiPwdMng owner;

    PwdMngCallback(WifiPwdMng pwdMng) {
        owner = pwdMng;
    }

    public final void onDone() {
        owner.adapter.refresh();
    }
}
