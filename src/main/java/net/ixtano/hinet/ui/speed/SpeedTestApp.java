/*
 * Lists the APK files found in a fixed folder on external storage and opens the one that is tapped
 * through ShareHelper. onCreate starts loader 0. Its AppListLoader scans the folder on a
 * background thread and turns each file into an AppEntry with loadAppEntry. The list then reaches
 * onLoadFinished, which fills the adapter. The loader keeps its last list, so a restart delivers
 * it again and rescans only when content has changed or nothing has been loaded yet.
 */
package net.ixtano.hinet.ui.speed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.ShareHelper;

public class SpeedTestApp extends FragmentActivity implements LoaderCallbacks, OnItemClickListener {

	private ListView listView;
	private AppListAdapter adapter;

	/**
	 * Returns null for a missing file, a name that does not end in .apk (checked without case), or
	 * any exception while reading the archive; otherwise returns an AppEntry built from the
	 * archive's package info.
	 */
	public static AppEntry loadAppEntry(Context context, File f) {

		String apkPath = f.getPath();
		if (!(f.exists() && apkPath.toLowerCase().endsWith(".apk")))
			return null;
		
		LogUtils.debug(context, MessageFormat.format("apkFile：{0}", f.getPath()), null);
		try {
			Class<?>[] parameters = new Class[1];
			parameters[0] = String.class;
			Object[] values = new Object[1];
			values[0] = apkPath;
			// AssetManager's constructor and addAssetPath are not public API, so they are reached
			// by reflection.
			Class<?> assetManagerClazz = Class.forName("android.content.res.AssetManager");
			Object assetManager = assetManagerClazz.newInstance();

			Method addAssetPath = assetManagerClazz.getDeclaredMethod("addAssetPath", parameters);
			addAssetPath.invoke(assetManager, values);

			// 创建出资源
			Resources superRes = context.getResources();
			Class<Resources> resourcesClazz = Resources.class;
			Constructor<Resources> resourcesConstructor = resourcesClazz.getConstructor(assetManager.getClass(),
					superRes.getDisplayMetrics().getClass(), superRes.getConfiguration().getClass());
			resourcesConstructor.newInstance(assetManager, superRes.getDisplayMetrics(),
					superRes.getConfiguration());

			// 重点,如果要获得apk包的相关信息,使用getPackageArchiveInfo
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath,
					PackageManager.GET_ACTIVITIES);

			// Pointing both source dirs at the archive lets ApplicationInfo resolve resources such
			// as the label and icon from that file.
			info.applicationInfo.sourceDir = apkPath;
			info.applicationInfo.publicSourceDir = apkPath;

			return new AppEntry(context, info);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.speed_test_app);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);

		adapter = new AppListAdapter(this);
		listView.setAdapter(adapter);

		// Loader id 0 with no arguments; this activity receives the callbacks.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new AppListLoader(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		Adapter listAdapter = parent.getAdapter();
		AppEntry appEntry = (AppEntry) listAdapter.getItem(position);
		ShareHelper.openPath(this, appEntry.apkPath);

	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// loadInBackground always returns a list of AppEntry, empty when the folder is missing, so
		// the cast and size() hold.
		List<AppEntry> result = (List<AppEntry>) data;
		adapter.setEntries(result);
		LogUtils.debug(this, MessageFormat.format("onLoadFinished：{0}", result.size()), null);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	static class AppListLoader extends AsyncTaskLoader {

		/**
		 * Last list delivered, kept so that onStartLoading can hand it back at once; cleared on
		 * reset.
		 */
		private List results;

		public AppListLoader(Context context) {
			super(context);
		}

		@Override
		protected void onReset() {
			super.onReset();

			// Ensure the loader is stopped
			onStopLoading();

			if (results != null) {
				results = null;
			}
		}

		@Override
		protected void onStartLoading() {
			LogUtils.debug(this, "onStartLoading", null);
			// A cached list goes out immediately, and a reload may still follow below.
			if (results != null) {
				LogUtils.debug(this, "onStartLoading 有结果集立即传递结果", null);
				deliverList(results);
			}
			/*
			 * The app list has changed or we don't have a result yet.
			 */

			if (takeContentChanged() || results == null) {
				LogUtils.debug(this, "onStartLoading 有变化或者结果集为空重新执行加载", null);
				forceLoad();
			}

		}

		/**
		 * Handles a request to stop the Loader.
		 */
		@Override
		protected void onStopLoading() {
			 cancelLoad();
		}

		/**
		 * Caches the list even while stopped, so the next onStartLoading delivers it; the list
		 * reaches the client only while the loader is started.
		 */
		private void deliverList(List list) {

			this.results = list;
			LogUtils.debug(this, "deliverResult", null);
			if (isStarted()) {
				// If the Loader is in a started state, have the superclass deliver the
				// results to the client.
				LogUtils.debug(this, "deliverResult isStarted", null);
				super.deliverResult(list);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void deliverResult(Object data) {
			// Every result, including the one from loadInBackground, goes through deliverList, so
			// the cache always holds the newest list.
			deliverList((List) data);
		}

		@Override
		public Object loadInBackground() {

			List<AppEntry> files = new ArrayList<AppEntry>();

			// listFiles returns null when the directory is missing or cannot be read, which gives
			// an empty list.
			File[] list = new File(Environment.getExternalStorageDirectory(), "/IxtaNo_Net/HiNet/netspeed/").listFiles();
			if (list == null)
				return files;
			Context context = getContext();
			// Each file is tried on its own; one that yields null is skipped and the scan goes on.
			for (File f : list) {

				AppEntry entry = SpeedTestApp.loadAppEntry(context, f);
				LogUtils.debug(this, MessageFormat.format("appEntry：{0},length:{1}", entry == null, "fd"), null);
				if (entry != null) {
					files.add(entry);
				}

			}
			return files;
		}

	}

}
