/*
 * Shows the flow records of one day as a sortable list. onCreate parses the yyyy-MM-dd date in the
 * "query_calender" extra and builds the title from it. It then loads that day's items from
 * FlowStatManager and binds them to the list through FlowAdapter. Three header views share one
 * click listener, and each click re-sorts the same list object the adapter holds. A one-time tip
 * dialog appears only when the list is non-empty and its preference flag is still false.
 */
package net.ixtano.hinet.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.adapter.FlowAdapter;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.PrefsHelper;
import net.ixtano.hinet.flow.core.FlowStatManager;

/**
 * Description:每日流量详情界面
 */

public class DateFlowDetail extends ListActivity implements View.OnClickListener {
    private ListView listView;
    /**
     * Same list instance given to FlowAdapter, so sortBy can reorder it in place and only needs to
     * notify the adapter.
     */
    private List flowItems;
    private FlowAdapter flowAdapter;
    private HiNetApplication hiNetApp;

    /**
     * sort by
     *
     * @param mode sort mode handed to the comparator, chosen by the clicked column
     *           (0 for android.R.id.icon1, 1 for android.R.id.icon2, 2 for 2131427606)
     */
    private void sortBy(final int mode) {
        Collections.sort(flowItems, new FlowDateComparator(DateFlowDetail.this, mode));
        // Collections.sort reorders the list without replacing it, so this call is enough for the
        // adapter to redraw in the new order.
        flowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131427606:
                sortBy(2);
                break;
            case android.R.id.icon1:
                sortBy(0);
                break;
            case android.R.id.icon2:
                sortBy(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903054);
        // The date must be in the yyyy-MM-dd form parsed below; any other form raises
        // ParseException and closes the screen.
        String dateStr = getIntent().getStringExtra("query_calender");
        if (TextUtils.isEmpty(dateStr)) {
            finish();
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dateFormat.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            String titleDate = new SimpleDateFormat(getString(2131165906)).format(calendar.getTime());
            this.setTitle(titleDate + " " + getString(2131165902));

            findViewById(2131427606).setOnClickListener(this);
            findViewById(android.R.id.icon1).setOnClickListener(this);
            findViewById(android.R.id.icon2).setOnClickListener(this);
            listView = getListView();
            hiNetApp = (HiNetApplication) getApplication();
            // The list is fetched only after the click listeners are set, and the adapter and the
            // sort both work on this same list.
            flowItems = FlowStatManager.getInstance(hiNetApp).getFlowListByDay(calendar);
            flowAdapter = new FlowAdapter(hiNetApp, flowItems);
            listView.setAdapter(flowAdapter);
            // The empty view is shown when the list is null or has no items.
            findViewById(android.R.id.empty).setVisibility(
                    null != flowItems && !flowItems.isEmpty() ? View.GONE : View.VISIBLE);
            if (!flowItems.isEmpty()) {
                PrefsHelper prefStore = new PrefsHelper(getApplicationContext());
                // prefStore is passed to TipClickListener so the dialog's OK handler has access to
                // the same preference store.
                if (!prefStore.getBoolean("key_had_tip_click_icon_to_sort", false)) {

                    new AppHelper(this).showConfirmDialog(getString(2131165909),
                            getString(2131165905) +
                                    "\n\n" + getString(2131165910),
                            getString(android.R.string.ok), new TipClickListener(this, prefStore), "",
                            null);
                }
            }
        } catch (ParseException e) {
            // Any parse or setup failure closes the activity instead of leaving a half-built list.
            e.printStackTrace();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
