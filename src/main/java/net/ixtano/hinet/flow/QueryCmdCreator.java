/*
 * Parcelable creator for QueryCmd: it unparcels through QueryCmd's Parcel constructor and
 * allocates typed arrays.
 */
package net.ixtano.hinet.flow;

import android.os.Parcel;
import android.os.Parcelable;

import net.ixtano.hinet.flow.FlowSmsQueryTraffic.QueryCmd;

final class QueryCmdCreator implements Parcelable.Creator<QueryCmd> {
	@Override
	public final QueryCmd createFromParcel(Parcel in) {
		return new QueryCmd(in);
	}

	@Override
	public final QueryCmd[] newArray(int size) {
		return new QueryCmd[size];
	}
}
