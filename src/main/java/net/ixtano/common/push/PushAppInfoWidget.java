/*
 * Compound view that presents an app offer from a PushInfo: title, link, file name, version, size,
 * description, an action button, and a collapsible screenshot gallery with dot indicators.
 * bindPushInfo must run before the buttons are used. It stores the url, type, id and file name,
 * locates the empty hint, and posts an ImageLoadTask to a new background looper. The toggle button
 * shows or hides the gallery and starts an ExpandLoadTask while the adapter holds no bitmaps. The
 * action button opens a web page or starts a download depending on the type, then forwards the
 * click to an optional listener.
 */
package net.ixtano.common.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixtano.common.R;
import net.ixtano.common.file.ApkFileHandler;
import net.ixtano.common.file.DownloadStarter;

public class PushAppInfoWidget extends FrameLayout implements View.OnClickListener {

	Context context;
	private Button toggleButton;
	private Button closeButton;
	private Button actionButton;
	/**
	 * Optional extra listener that runs after the action button's own handling.
	 */
	private android.view.View.OnClickListener clickListener;
	private Gallery gallery;
	LinearLayout indicatorLayout;
	TextView emptyView;
	BitmapAdapter adapter;
	private String url;
	private String type;
	private long pushId;
	private String fileName;
	private PushInfo pushInfo;

	Handler handler = new WidgetHandler(this);

	public PushAppInfoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.push_app_info_widget, this, true);
		this.toggleButton = ((Button) findViewById(android.R.id.button2));
		this.toggleButton.setOnClickListener(this);
		this.closeButton = ((Button) findViewById(android.R.id.button3));
		this.closeButton.setOnClickListener(this);
		this.actionButton = ((Button) findViewById(android.R.id.button1));
		this.actionButton.setOnClickListener(this);
		this.gallery = ((Gallery) findViewById(R.id.gallery));
		this.indicatorLayout = ((LinearLayout) findViewById(R.id.indicator));
		this.adapter = new BitmapAdapter(this.context);
		this.gallery.setAdapter(this.adapter);
		// The selection listener receives the widget itself, which gives it access to the
		// package-visible fields such as indicatorLayout and adapter.
		this.gallery.setOnItemSelectedListener(new AppInfoSelectionListener(this));
	}

	// Redraws the indicator dots, highlighting the selected position
	static void updateIndicator(PushAppInfoWidget widget, int count, int selected) {
		widget.indicatorLayout.removeAllViews();
		for (int index = 0; index < count; index++) {
			ImageView dot = new ImageView(widget.context);
			dot.setImageResource(selected == index ? R.drawable.indicator_selected
					: R.drawable.indicator_normal);
			widget.indicatorLayout.addView(dot);
		}
	}

	public final void hideCloseButton() {
		this.closeButton.setVisibility(View.GONE);
	}

	public final void setActionClickListener(android.view.View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public final void bindPushInfo(PushInfo pushInfo) {
		this.url = pushInfo.url;
		this.type = pushInfo.type;
		this.pushId = pushInfo.pushId;
		this.pushInfo = pushInfo;

		TextView titleTextView = (TextView)findViewById(R.id.app_title);
		titleTextView.setText(pushInfo.appTitle);

		LinkTextView linkText = (LinkTextView)findViewById(R.id.app_link);
		linkText.setLink(pushInfo.appLinkText, pushInfo.appLinkUrl);

		// An empty version or size drops its whole line, label included, instead of showing a bare
		// label.
		this.fileName = pushInfo.fileName;
		((TextView) findViewById(R.id.file_name)).setText(pushInfo.fileName);
		((TextView) findViewById(R.id.version_info))
				.setText(TextUtils.isEmpty(pushInfo.versionInfo) ? ""
						: this.context.getString(R.string.version_label) + pushInfo.versionInfo);
		((TextView) findViewById(R.id.size_info))
				.setText(TextUtils.isEmpty(pushInfo.sizeInfo) ? ""
						: this.context.getString(R.string.size_label) + pushInfo.sizeInfo);
		((TextView) findViewById(R.id.description)).setText(pushInfo.description);
		// emptyView is assigned only here, so the toggle handler depends on bindPushInfo having
		// run first.
		this.emptyView = ((TextView) findViewById(R.id.empty_hint));

		this.actionButton.setText(pushInfo.buttonText);
		// The toggle is hidden unless at least one entry separated by ";" is non-empty. For
		// example, "a.png;" splits to ["a.png"] and shows the toggle, while ";;" splits to an
		// empty array and hides it.
		String[] images = pushInfo.imageUrls.split(";");
		boolean hasImages = false;
		for (String image : images) {
			if (!TextUtils.isEmpty(image)) {
				hasImages = true;
				break;
			}
		}
		this.toggleButton
				.setVisibility(hasImages ? View.VISIBLE : View.GONE);

		// Every bind starts a new thread, named after the package, to run the image load.
		HandlerThread handlerThread = new HandlerThread(
				this.context.getPackageName());
		handlerThread.start();
		new Handler(handlerThread.getLooper()).post(new ImageLoadTask(this,
				pushInfo));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.button2:
			// expanded is true when the gallery is currently shown. The click flips the gallery
			// and indicator together and sets the button text to the opposite action.
			boolean expanded = this.gallery.getVisibility() == View.VISIBLE;
			this.gallery.setVisibility(expanded ? View.GONE : View.VISIBLE);
			this.indicatorLayout.setVisibility(expanded ? View.GONE : View.VISIBLE);

			this.toggleButton.setText(expanded ? this.context
					.getString(R.string.show_images) : this.context
					.getString(R.string.hide_images));
			// The empty hint appears only when the gallery is being expanded and no bitmap has
			// arrived yet.
			this.emptyView.setVisibility(expanded || this.adapter.getCount() > 0 ? View.GONE
					: View.VISIBLE);
			// This runs whenever the adapter is empty, collapsing included, and each such click
			// starts another background thread with an ExpandLoadTask.
			if (this.adapter.getCount() <= 0) {
				PushInfo pushInfo = this.pushInfo;

				HandlerThread ht = new HandlerThread(
						this.context.getPackageName());
				ht.start();
				new Handler(ht.getLooper()).post(new ExpandLoadTask(this,
						pushInfo));
			}

			return;
		case android.R.id.button1:
			// "type.web" opens the url in an external viewer. A type not starting with "type"
			// starts a download through DownloadStarter, using the push id as an int and an
			// ApkFileHandler. A null type or any other "type..." value skips straight to the
			// listener.
			if (type != null && type.equals("type.web")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(this.url));
				this.context.startActivity(intent);
			} else if (type != null && !type.startsWith("type")) {
				new DownloadStarter(this.context, this.url, (int) this.pushId,
						this.fileName,
						this.context.getString(R.string.download_title),
						new ApkFileHandler()).start();
			}

			// The listener runs on every action click, whichever branch above was taken.
			if (this.clickListener != null) {
				this.clickListener.onClick(v);
			}

			return;
		}
	}
}
