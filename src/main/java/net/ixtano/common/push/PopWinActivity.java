/*
 * Popup screen for a single push. It binds the PushInfo serialized into the launching intent to
 * the app info widget, the time label and the link text. It then posts a PopWinTask, built on this
 * activity, to a background looper. loadItems parses an XML feed into the items list, which the
 * grid adapter shares directly, and RefreshTask later reads that list to resize the grid. Tapping
 * a grid item opens its link in WebViewActivity. On destroy, the notification for this push id is
 * cancelled when the launch flagged a download error.
 */
package net.ixtano.common.push;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.net.URL;

import net.ixtano.common.R;
import net.ixtano.common.ui.ActivityBase;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.webview.WebViewActivity;

import org.xmlpull.v1.XmlPullParser;

/**
 * 弹窗Activity
 */
public class PopWinActivity extends ActivityBase implements AdapterView.OnItemClickListener{
    GridView gridView;
    TextView emptyView;
    PushInfoList items;
    PushListAdapter itemAdapter;
    private ScrollView scrollView;
    private long pushId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_win);
        CommonUtil.loadTestMode(this);

        // 将传入的PushInfo中的数据都绑定到View中
        Intent intent = getIntent();
        // pushInfo is dereferenced right away, so the launching intent must carry a "pushInfo"
        // extra.
        final PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("pushInfo");
        final PushAppInfoWidget widget = (PushAppInfoWidget) findViewById(R.id.push_app_info);
        widget.bindPushInfo(pushInfo);
        // The close button is hidden because the widget is the whole screen here and not a
        // dismissible panel.
        widget.hideCloseButton();

        final TextView adTime = (TextView) findViewById(R.id.ad_time);
        adTime.setText(pushInfo.adTime);

        final LinkTextView adText = (LinkTextView) findViewById(R.id.ad_text);
        adText.setLink(pushInfo.adLinkText, pushInfo.adLinkUrl);

        this.pushId = pushInfo.pushId;
        // A push id of 0 from the intent falls back to the value saved in onSaveInstanceState.
        // That value is stored as an int, so the long id is narrowed both ways.
        if ((this.pushId == 0) && (savedInstanceState != null)) {
            this.pushId = savedInstanceState.getInt("push_id");
        }
        this.gridView = ((GridView) findViewById(android.R.id.list));
        this.items = new PushInfoList();
        // The adapter wraps items.items itself. Entries that loadItems appends appear in the grid
        // once notifyDataSetChanged is called.
        this.itemAdapter = new PushListAdapter(this, this.items.items);
        this.gridView.setAdapter(this.itemAdapter);
        this.gridView.setOnItemClickListener(this);
        this.emptyView = ((TextView) findViewById(android.R.id.empty));
        this.scrollView = ((ScrollView)findViewById(R.id.scroll_view));

        // 加载弹窗数据
        HandlerThread handlerThread = new HandlerThread(PopWinActivity.class.getName());
        handlerThread.start();
        // Loading runs on a separate looper thread so that the network read in loadItems stays off
        // the UI thread.
        new Handler(handlerThread.getLooper()).post(new PopWinTask(this));
        // Resets the vertical scroll to the top and keeps the horizontal offset.
        this.scrollView.scrollTo(this.scrollView.getScrollX(), 0);
    }

    /**
     * Streams XML from the url. Each item element creates a new PushListItem. A title or word tag
     * sets the name, description sets the description, link or url sets linkUrl, and origimg sets
     * imageUrl. Closing the item appends it to the shared list. Results build up across calls
     * because the list is never cleared here.
     */
    final PushInfoList loadItems(String url) {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            // A null encoding lets the parser detect the encoding from the stream.
            xmlPullParser.setInput(new URL(url).openStream(), null);
            int eventType = xmlPullParser.getEventType();
            PushListItem item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("item".equals(xmlPullParser.getName())) {
                            item = new PushListItem();
                        }
                        // Tags outside an item element are ignored because item is null there.
                        if (item != null) {
                            if ("title".equals(xmlPullParser.getName()) || "word".equals(xmlPullParser.getName())) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, so the next() call below moves past the element.
                                item.setName(xmlPullParser.nextText());
                            }
                            if ("description".equals(xmlPullParser.getName())) {
                                item.setDescription(xmlPullParser.nextText());
                            }
                            if ("link".equals(xmlPullParser.getName()) || "url".equals(xmlPullParser.getName())) {
                                item.linkUrl = xmlPullParser.nextText();
                            }
                            if ("origimg".equals(xmlPullParser.getName())) {
                                item.imageUrl = xmlPullParser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(xmlPullParser.getName())) {
                            this.items.items.add(item);
                            this.items.items.size();
                            item = null;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.items;
    }

    @Override
    protected void onDestroy() {
        // The notification is only cancelled when the launch carried is_download_error. The id is
        // cast to int, the same way PushAlarmReceiver casts it when posting the notification.
        boolean isDownloadError = getIntent().getBooleanExtra("is_download_error", false);
        if(isDownloadError){
            NotificationManager notificationManager = (NotificationManager)getSystemService("notification");
            notificationManager.cancel((int)this.pushId);
        }

        CommonUtil.killSelfIfIdleNoWidgets(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The item is looked up through the adapter at the tapped position, and its linkUrl is
        // passed as the "url" extra.
        PushListItem item = (PushListItem) adapterView.getAdapter().getItem(position);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", item.linkUrl);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Narrowed to int to match the getInt call in onCreate.
        outState.putInt("push_id", (int) this.pushId);
    }

}
