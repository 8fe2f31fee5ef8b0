/*
 * Backs the alarm list: each row shows the action name and the HH:mm time of day, with a delete
 * button. Deleting goes through AlarmScheduler and then notifyDataSetChanged, which also sends
 * message 1 to the given Handler so the owner can react.
 */
package net.ixtano.hinet.smart;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import net.ixtano.hinet.R;

public final class AlarmListAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	private Context context;
	private List alarms;
	private String[] actionNames;
	private AlarmScheduler scheduler;
	private Handler handler;
	private int lastViewHeight;
	private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");

	public AlarmListAdapter(Context context, List alarms, Handler handler) {
		this.context = context;
		this.alarms = alarms;
		this.actionNames = context.getResources().getStringArray(
				R.array.actions);
		this.scheduler = new AlarmScheduler(context);
		this.handler = handler;
	}

	/**
	 * Replaces the list without refreshing; callers must call notifyDataSetChanged afterwards.
	 */
	public final void setAlarms(List alarms) {
		this.alarms = alarms;
	}

	public final int getCount() {
		return alarms.size();
	}

	public final Object getItem(int position) {
		return alarms.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		AlarmItem alarmItem = (AlarmItem) alarms.get(position);
		ViewHolder holder;
		// Rows carry their ViewHolder as a tag, so a recycled view skips inflation and
		// findViewById.
		if (view != null && view.getTag() != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder(this);
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.alarm_row, null);
			holder.actionView = (TextView) view.findViewById(R.id.action);
			holder.timeView = (TextView) view.findViewById(R.id.time);
			holder.deleteButton = (Button) view
					.findViewById(R.id.delete_action);
			view.setTag(holder);
		}
		holder.actionView.setText(actionNames[alarmItem.action]);
		holder.timeView.setText(timeFormat.format(Long.valueOf(alarmItem.time)));
		// The button's tag holds this row's item, which onClick reads back to know which alarm to
		// delete.
		holder.deleteButton.setTag(alarmItem);
		holder.deleteButton.setOnClickListener(this);
		lastViewHeight = view.getHeight();
		return view;
	}

	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	public final void onClick(View view) {
		if (view.getId() == R.id.delete_action) {
			AlarmItem alarmItem = (AlarmItem) view.getTag();
			// Cancels the armed alarm while it is still listed, removes the alarm, reloads the
			// list, re-arms the next alarm with a toast, and then refreshes the rows.
			this.scheduler.cancelNext();
			// removeAlarm must come after cancelNext, because cancelNext finds the armed
			// PendingIntent by recomputing the next alarm and using its id as request code; run
			// later, it could pick a different item and leave the old alarm armed.
			this.scheduler.removeAlarm(alarmItem.id);
			alarms = this.scheduler.listAlarms();
			this.scheduler.scheduleNext(true);
			notifyDataSetChanged();
		}
	}

}
