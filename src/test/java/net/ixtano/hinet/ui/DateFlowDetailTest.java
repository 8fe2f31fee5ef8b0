/*
 * Opens DateFlowDetail over three apps whose per-uid traffic Apps records under the UidTraffic
 * shadow. It then checks the day's list, its three column sorts, the one-time sort tip, the
 * empty-day hint, and closing on a missing or unparsable date. Every activity is built through
 * open, which passes the day in the yyyy-MM-dd form.
 */
package net.ixtano.hinet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ixtano.hinet.R;
import net.ixtano.hinet.firewall.Apps;
import net.ixtano.hinet.flow.core.AppFlowState;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** One day's traffic per app, started with its query_calender extra (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Apps.UidTraffic.class)
public class DateFlowDetailTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Apps.reset();
        Apps.install("com.example.news", "News", 10101, false);
        Apps.install("com.example.video", "Video", 10102, false);
        Apps.install("com.example.chat", "Chat", 10103, false);
        // The third argument picks the column: entries with 2 feed the first (text1, sorted by
        // icon1) and entries with 1 the second (text2, icon2). Chat has one of each, so its row
        // reads 1000 B, then 3000 B as 2.9 KB, then 4000 B as a 3.9 KB total.
        Apps.traffic(10101, 5000, 2);
        Apps.traffic(10102, 9000, 1);
        Apps.traffic(10103, 1000, 2);
        Apps.traffic(10103, 3000, 1);
    }

    private static DateFlowDetail open(String day) {
        Intent intent = new Intent(Apps.context(), DateFlowDetail.class);
        if (day != null) {
            intent.putExtra("query_calender", day);
        }
        return Robolectric.buildActivity(DateFlowDetail.class, intent).setup().get();
    }

    /**
     * Reads the app names in adapter order, which is the order the column taps re-sort.
     */
    private static String order(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((AppFlowState) list.getAdapter().getItem(i)).appName).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void listsEachAppsTrafficOfTheDayAndSortsByColumn() {
        Date today = new Date();
        DateFlowDetail detail = open(new SimpleDateFormat("yyyy-MM-dd").format(today));
        assertEquals(new SimpleDateFormat("yyyy年M月d日").format(today) + " 流量详情", detail.getTitle().toString());
        ListView list = detail.getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(android.R.id.empty).getVisibility());

        detail.findViewById(android.R.id.icon1).performClick();
        // Descending by the first column: News 5000, Chat 1000, Video nothing.
        assertEquals("News Chat Video", order(list));
        View chat = list.getAdapter().getView(1, null, list);
        assertEquals("Chat", ((TextView) chat.findViewById(android.R.id.title)).getText().toString());
        assertEquals("1000 B 2.9 KB 3.9 KB", ((TextView) chat.findViewById(android.R.id.text1)).getText() + " "
                + ((TextView) chat.findViewById(android.R.id.text2)).getText() + " "
                + ((TextView) chat.findViewById(android.R.id.summary)).getText());
        detail.findViewById(android.R.id.icon2).performClick();
        assertEquals("Video Chat News", order(list));
        detail.findViewById(R.id.date_flow_total).performClick();
        // By total: Video 9000, News 5000, Chat 1000 + 3000.
        assertEquals("Video News Chat", order(list));

        // the sort tip shows until its OK
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        open(new SimpleDateFormat("yyyy-MM-dd").format(today));
        // Once confirmed, the tip does not come back: opening the activity again creates no newer
        // dialog.
        assertEquals(tip, ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyDayShowsHintAndBadDateCloses() {
        DateFlowDetail quiet = open("2001-02-03");
        assertEquals(View.VISIBLE, quiet.findViewById(android.R.id.empty).getVisibility());
        // An empty day shows no sort tip.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(open(null).isFinishing());
        // A date with slashes does not parse as yyyy-MM-dd, and the activity finishes just as it
        // does with no extra.
        assertTrue(open("2001/02/03").isFinishing());
        assertFalse(quiet.isFinishing());
    }
}
