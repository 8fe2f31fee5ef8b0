/*
 * Plain holder for one pop-up entry. The link and image addresses are public fields; name and
 * description go through setters.
 */
package net.ixtano.common.push;

/**
 * 弹窗列表的一项：名称、描述、点击打开的链接(linkUrl)和图片地址(imageUrl)
 */
public final class PushListItem {
	private String name;
	private String description;
	public String linkUrl;
	public String imageUrl;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setDescription(String description) {
		this.description = description;
	}
}
