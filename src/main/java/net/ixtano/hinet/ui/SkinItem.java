/*
 * One skin entry for SkinChooser, holding its display data and deriving its local path and
 * download address from savePath.
 */
package net.ixtano.hinet.ui;

import java.io.Serializable;

import net.ixtano.hinet.widget.SkinManager;

final class SkinItem implements Serializable {
	public SkinState state;
	final SkinChooser chooser;
	public String name;
	public int id;
	public String description;
	public boolean isDefault;
	public String localPath;
	public String downloadUrl;
	public boolean vipOnly;
	
	public SkinItem(SkinChooser skinChooser, String skinName, String skinDesc, String savePath,
			boolean isVipOnly, int skinId) {
		chooser = skinChooser;
		name = skinName;
		id = skinId;
		description = skinDesc;
		// savePath must be non-null here; "/skin_default" in any letter case marks the default
		// skin.
		isDefault = savePath.equalsIgnoreCase("/skin_default");
		localPath = SkinManager.buildSkinPath(savePath);
		// The address is the fixed skin base followed by savePath and ".zip", so savePath "/blue"
		// gives an address ending in "skin/blue.zip".
		downloadUrl = "http://file.app-vendor.example/file/skin"
				+ savePath + ".zip";
		vipOnly = isVipOnly;
	}
}
