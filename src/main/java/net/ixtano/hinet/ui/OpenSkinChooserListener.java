/*
 * Click handler that starts the SkinChooser activity with an explicit intent, using Main as the
 * context.
 */
package net.ixtano.hinet.ui;

import android.content.Intent;
import android.view.View;

final class OpenSkinChooserListener implements View.OnClickListener {
	final Main main;
	
	OpenSkinChooserListener(Main main) {
		this.main = main;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		intent.setClass(main, SkinChooser.class);
		main.startActivity(intent);
	}}
