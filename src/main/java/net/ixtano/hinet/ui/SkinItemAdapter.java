/*
 * Backs a list of skins: each row shows a skin's name, icon and VIP flag, plus an action button
 * whose enabled state follows the skin state and the chooser's download setting. The button
 * carries its SkinItem as a tag, and the adapter itself is the shared click listener, so onClick
 * reads the row's item back from the clicked view. A click shows a VIP guide dialog (whose OK
 * starts the guide through GuideClickListener), starts a download through SkinChooser, or applies
 * a local skin and asks the chooser to refresh.
 */
package net.ixtano.hinet.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import net.ixtano.common.user.CloudUserApi;
import net.ixtano.common.util.HttpTools;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.widget.SkinManager;

final class SkinItemAdapter extends BaseAdapter implements View.OnClickListener, Serializable {
	final SkinChooser chooser;
	private final Activity activity;
	/**
	 * Raw list whose elements are cast to SkinItem in getItemAt, so any other element type fails
	 * there with ClassCastException.
	 */
	private final List items;
	private final int layoutId;

	public SkinItemAdapter(SkinChooser chooser, Activity activity, List items) {
		super();
		this.chooser = chooser;
		this.activity = activity;
		this.items = items;

		layoutId = R.layout.skin_item;
	}

	private SkinItem getItemAt(int position) {
		return (SkinItem) items.get(position);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when the list order changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SkinItem item = getItemAt(position);

		// A new row is inflated on each call and convertView is not reused.
		View layout = activity.getLayoutInflater().inflate(layoutId, null, true);
		TextView text = (TextView) layout.findViewById(android.R.id.text1);
		ImageView icon = (ImageView) layout.findViewById(android.R.id.icon);
		ImageView flag = (ImageView) layout.findViewById(android.R.id.icon1);
		Button styleButton = (Button) layout.findViewById(android.R.id.button1);

		text.setText(item.name);
		styleButton.setText(item.description);
		icon.setImageResource(item.id);
		flag.setVisibility(item.vipOnly ? View.VISIBLE : View.GONE);
		styleButton.setOnClickListener(this);
		// An in-use skin's button is always disabled; when the chooser has downloads turned off,
		// skins still in the download state are disabled as well.
		styleButton.setEnabled(item.state != SkinState.INUSE);
		if(!chooser.downloadEnabled) {
			styleButton.setEnabled(
					item.state != SkinState.DOWNLOAD && item.state != SkinState.INUSE);
		}
		// The tag is how the one shared onClick finds which row's item was pressed.
		styleButton.setTag(item);

		return layout;
	}

	@Override
	public final void onClick(View view) {
		SkinItem item = (SkinItem) view.getTag();
		
		// VIP-only skins need VIP. Non-VIP users get the guide dialog, and the state switch is
		// skipped.
		if(item.vipOnly && !CloudUserApi.isVip(activity)) {
			chooser.dialogHelper.showConfirmDialog(null,
					chooser.getString(R.string.txt_skin_vip_guide), 
					chooser.getString(android.R.string.ok), 
					new GuideClickListener(SkinItemAdapter.this), 
					null, 
					null);
			return;
		}
		
		// Only DOWNLOAD and USE act here; any other state falls through the switch and the click
		// does nothing.
		switch(item.state) {
		case DOWNLOAD:
			if(!HttpTools.isNetworkConnected(activity)) {
				AppHelper.showLongToast(activity, 
						chooser.getString(R.string.msg_network_unavailable));
			} else {
				SkinChooser.downloadSkin(chooser, activity, view, item.name, 
						SkinManager.buildSkinPath(""), item.downloadUrl);
			}
			break;
		case USE:
			// A non-default skin whose files are no longer valid only refreshes status (it shows as
			// a download again). Otherwise it is applied.
			if(!item.isDefault
					&& !SkinManager.isSkinValid(item.localPath)) {
				chooser.refreshStatus(true);
			} else {
				// A null or empty localPath becomes an empty string before the skin is applied.
				String skinPath = !TextUtils.isEmpty(item.localPath) 
						? item.localPath : "";
				// The list status is refreshed only when applySkin reports success.
				if(SkinManager.applySkin(activity, skinPath)) {
					chooser.refreshStatus(false);
				}
			}
			break;
		}
	}

}
