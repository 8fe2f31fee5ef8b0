/*
 * Cycles the phone's preferred APN to the next usable entry and tells the user the outcome with a
 * toast. switchApn reads all current APNs from ApnProvider and narrows them with one of two
 * filters, depending on ApnHelper.isOphone. nextApn then picks the entry after the current one,
 * wrapping around. The choice is applied through selectApn on Ophone and setPreferredApn
 * elsewhere, and ApnHelper state is cleared before the switch and saved again after it.
 */
package net.ixtano.hinet.apn;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

public final class ApnSwitcher {

    private Context context;
    private ApnProvider database;

    public ApnSwitcher(Context context) {
        this.context = context;
        database = new ApnProvider(context);
    }

    /**
     * Drops APNs of type "mms" and any whose apn value matches ApnProvider.DISABLED_APN, keeping
     * the rest in order; null or empty input gives an empty list, not null.
     */
    private static List filterSupported(List apnList) {
        List supportedList = new ArrayList();
        Apn apn;
        if (apnList != null && apnList.size() > 0) {
            for (Iterator iterator = apnList.iterator(); iterator.hasNext(); ) {
                apn = (Apn) iterator.next();
                if (!"mms".equals(apn.type) && !ApnProvider.DISABLED_APN.apn.equals(apn.apn)) {
                    supportedList.add(apn);
                }
            }

            return supportedList;
        } else {
            return supportedList;
        }
    }

    /**
     * Returns the entry after the one whose id matches apn, wrapping to the start; an unmatched or
     * null apn gives the first entry, and an empty or null list gives null.
     */
    private static Apn nextApn(List list, Apn apn) {
        Apn next = null;
        int i = 0;
        if (list == null || list.size() <= 0) {
            next = null;
        } else {
            int j = 0;
            if (apn != null) {
                int k = 0;
                for (; k < list.size(); k++) {
                    if (((Apn) list.get(k)).id.equals(apn.id)) {
                        j = k;
                        break;
                    }
                }

                // Worked example with [A, B, C]: current B stops the loop at k=1, so j becomes 2
                // and C is chosen; current C gives j=3, which wraps to 0 (A); an id not in the
                // list leaves k at 3, which equals the size, so j is set to 0.
                j = k != list.size() ? ++j : 0;
                if (j >= list.size()) {
                    j -= list.size();
                }
                i = j;

                next = (Apn) list.get(i);
            } else {
                next = (Apn) list.get(0);
            }
        }

        return next;
    }

    public final Apn switchApn() {
        Apn targetApn = null;
        List supportedList = null;

        // Stored state is cleared before the switch so that saveStateIfAbsent below records the
        // state after it.
        ApnHelper.clearStoredState(this.context);
        List allApns = database.getCurrentApns();
        // On Ophone only cmnet or cmwap entries of type internet, wap or hidden are eligible, and
        // the whole eligible list is handed to selectApn along with the chosen id.
        if (ApnHelper.isOphone()) {
            supportedList = new ArrayList();
            if (allApns != null && allApns.size() > 0) {
                for (Iterator iterator = allApns.iterator(); iterator.hasNext(); ) {
                    Apn candidate = (Apn) iterator.next();
                    if ((("cmnet".equals(candidate.apn) || "cmwap".equals(candidate.apn)) && ("internet".equals(candidate.type)
                            || "wap".equals(candidate.type)
                            || "hidden".equals(candidate.type))))
                    {
                        supportedList.add(candidate);
                    }
                }
            }
        } else {
            supportedList = filterSupported(allApns);
        }

        if (supportedList != null && supportedList.size() > 0) {
            targetApn = nextApn(supportedList, database.getCurrentApn());
            if (targetApn != null) {
                if (ApnHelper.isOphone()) {
                    database.selectApn(targetApn.id.intValue(), supportedList);
                } else {
                    database.setPreferredApn(targetApn.id.intValue());
                }
            }

            if (targetApn != null) {
                AppHelper.showToast(
                        context,
                        context.getString(R.string.switch_to) + targetApn.apn);
            } else {
                AppHelper.showToast(context, context.getString(R.string.sync_apn_status));
            }

            // Reached only when there were eligible APNs; with none, the user gets the
            // unable-to-switch toast and no state is saved.
            ApnHelper.saveStateIfAbsent(context);
        } else {
            AppHelper.showToast(context, context.getString(R.string.unable_to_switch_apn));
        }

        return targetApn;
    }

    public final Apn getCurrentApn() {
        return database.getCurrentApn();
    }
}
