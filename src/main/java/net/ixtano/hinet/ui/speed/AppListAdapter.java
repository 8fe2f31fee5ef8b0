package net.ixtano.hinet.ui.speed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of downloaded packages: label with the icon on its left.
 */
final class AppListAdapter extends ArrayAdapter<AppEntry> {

    /**
     * Uses the platform's one-line row layout, whose root view is a single TextView.
     */
    AppListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    final void setEntries(List<AppEntry> entries) {
        // Clearing first means a null list leaves the adapter empty instead of keeping the old
        // rows.
        clear();
        if (entries != null) {
            for (AppEntry entry : entries) {
                add(entry);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class fills the text from toString, which is the label. The icon is then set as
        // a left drawable on that TextView, and recycled rows get the new icon too.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).icon, null, null, null);
        return view;
    }
}
