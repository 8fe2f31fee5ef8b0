/*
 * Skin picker: builds a list of skin items from string-array resources, then on each resume marks
 * each one as in use, waiting for download or usable. A skin is in use when its local path matches
 * SkinManager's current path and it is ready. A non-default skin is ready only when validateSkin
 * returns an empty string. A download starts a DownloadStarter and registers a receiver for the
 * key_file_download_finish broadcast, which onDestroy unregisters, and onStop sends SkinManager's
 * update broadcast.
 */
package net.ixtano.hinet.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.ixtano.common.file.DownloadStarter;
import net.ixtano.common.file.GzipFileHandler;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.widget.SkinManager;

public class SkinChooser extends ListActivity
{
	AppHelper dialogHelper;

	/**
	 * Holds the last receiver registered by downloadSkin; it is unregistered in onDestroy only
	 * while non-null.
	 */
	SkinDownloadReceiver downloadReceiver;

	boolean downloadEnabled;
	Handler handler = new SkinChooserHandler(this);

	SkinManager skinManager;

	private List skins;

	private SkinItemAdapter adapter = null;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (downloadReceiver != null)
		{
			unregisterReceiver(downloadReceiver);
		}
	}

	void loadSkins()
	{
		// Clearing first keeps repeated calls from adding each skin twice.
		skins.clear();

		String[] titles = getResources().getStringArray(R.array.skin_titles);

		String[] savePaths = getResources().getStringArray(
				R.array.skin_descriptions);

		int[] icons = new int[] { R.drawable.skin_green, R.drawable.skin_purple,
				R.drawable.skin_red, R.drawable.skin_default_dark,
				R.drawable.skin_default_light };

		// Parallel arrays indexed by title. titles may have at most five entries, and savePaths
		// needs at least as many as titles. Only entries 3 and 4, the dark and light defaults, are
		// marked true.
		boolean[] vipOnly = new boolean[5];
		vipOnly[3] = true;
		vipOnly[4] = true;

		for (int i = 0; i < titles.length; i++)
		{
			skins.add(new SkinItem(this, titles[i],
					getString(R.string.key_string_skin_href), savePaths[i],
					vipOnly[i], icons[i]));
		}
		skinManager = SkinManager.getInstance(this);

		// A new adapter is set on each call, over the same skins list.
		adapter = new SkinItemAdapter(this, SkinChooser.this, skins);
		setListAdapter(adapter);
	}

	// Starts downloading a skin, disables the view and waits for the finish broadcast.
	static void downloadSkin(SkinChooser chooser, Context context, View view,
			String fileName, String savePath, String url)
	{
		// The download goes to a GzipFileHandler built with the skin's save path.
		new DownloadStarter(context, url, 88,
				chooser.getString(R.string.skin_download_title), fileName,
				new GzipFileHandler(savePath)).start();
		IntentFilter filter = new IntentFilter("key_file_download_finish");
		// The view is disabled before the receiver for the finish broadcast is registered.
		view.setEnabled(false);
		chooser.downloadReceiver = new SkinDownloadReceiver(chooser, view);
		chooser.registerReceiver(chooser.downloadReceiver, filter);
	}

	static void clearDownloadReceiver(SkinChooser chooser)
	{
		chooser.downloadReceiver = null;
	}

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		setContentView(R.layout.skin_picker);

		setTitle(getString(R.string.skin_market));

		skins = new ArrayList();

		skinManager = SkinManager.getInstance(this);
		dialogHelper = new AppHelper(this);

		loadSkins();
	}

	final void refreshStatus(boolean showDownloadStatus)
	{
		final String currentSkin = SkinManager.getSkinPath();

		// Downloads count as possible only while the SD card is mounted, and a long toast explains
		// when they are not.
		downloadEnabled = AppHelper.isSdCardMounted();
		if (!downloadEnabled)
		{
			AppHelper.showLongToast(this,
					getString(R.string.can_not_download_skin));
		}

		for (int i = 0; i < skins.size(); i++)
		{
			final SkinItem skin = (SkinItem) skins.get(i);

			String progress = "";

			boolean isReady = true;

			// Default skins are always ready; other skins are ready only when validateSkin returns
			// an empty string.
			if (!skin.isDefault)
			{

				progress = skinManager.validateSkin(skin.localPath);

				isReady = TextUtils.isEmpty(progress);

			}

			// For example, a ready skin whose path equals the current one ignoring case becomes
			// INUSE; the same skin with a different path falls through to USE.
			if (currentSkin.equalsIgnoreCase(skin.localPath) && isReady)
			{
				skin.description = getString(R.string.skin_using);

				skin.state = SkinState.INUSE;
			}
			else if (!isReady && !skin.isDefault)
			{
				skin.description = getString(R.string.skin_wait_download);

				if (!isReady && showDownloadStatus && downloadEnabled)
				{
					// The progress toast needs showDownloadStatus, a mounted card and a progress
					// string other than "skin_not_donwload".
					if (!progress.equals("skin_not_donwload"))
					{
						AppHelper.showLongToast(this, MessageFormat.format(
								getString(R.string.download_progress), skin.name,
										progress));
					}

				}

				skin.state = SkinState.DOWNLOAD;

			}
			else
			{
				skin.description = getString(R.string.key_string_skin_href);
				skin.state = SkinState.USE;
			}

			// The same item is stored back, and the adapter is then told the data changed.
			skins.set(i, skin);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume()
	{
		// Status and any progress toasts are refreshed on every resume, before the superclass
		// call.
		refreshStatus(true);

		super.onResume();

	}

	@Override
	protected void onStop()
	{
	    Log.d("skin","onStop");
	    // The update broadcast is sent each time this screen stops.
	    SkinManager.sendUpdateBroadcast(this);
	    super.onStop();
	}
}
