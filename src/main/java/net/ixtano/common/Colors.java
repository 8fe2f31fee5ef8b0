/*
 * Exposes the push link text colour resource id as a public constant.
 */
package net.ixtano.common;

/**
 * colour of the links in push messages
 */
public final class Colors {
	public static final int push_link_text = R.color.push_link_text;
}
