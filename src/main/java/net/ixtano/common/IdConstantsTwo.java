package net.ixtano.common;

/**
 * colour of the links in push messages
 */
public final class IdConstantsTwo {
	public static final int resourceId = R.color.push_link_text;
}
