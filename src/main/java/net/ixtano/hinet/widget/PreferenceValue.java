/*
 * Holds an enabled flag and a summary string; the preference argument is accepted but not stored.
 */
package net.ixtano.hinet.widget;

public final class PreferenceValue {
	public boolean enabled;
	public String summary;
	
	public PreferenceValue(final HiDialogPreference preference, final boolean enabled, final String summary) {
		this.enabled = enabled;
		this.summary = summary;
	}
}
