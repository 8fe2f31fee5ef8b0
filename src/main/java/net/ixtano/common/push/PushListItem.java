package net.ixtano.common.push;

/**
 * 弹窗列表的一项：名称、描述、点击打开的链接(summary)和图片地址(detail)
 */
public final class PushListItem {
	private String name;
	private String description;
	public String summary;
	public String detail;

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
