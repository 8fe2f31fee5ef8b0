/*
 * Gives the backup and restore message strings public constant names, each aliasing an R.string
 * resource id whose resource name differs from the constant's.
 */
package net.ixtano.common;

/**
 * string ids of the backup and restore messages
 */
public final class Strings {
	public static final int backup_date = R.string.backup_last_backuped;
	public static final int backup_in_progress = R.string.backup_performing_backup;
	public static final int restoring_backup = R.string.backup_performing_restore;
	/**
	 * backup_error points at the folder-creation failure string, not at a general error message.
	 */
	public static final int backup_error = R.string.backup_folder_create_fail;
	public static final int backup_error_no_sd_card = R.string.sdcard_not_ready;
	public static final int backup = R.string.backup_data;
	public static final int restore = R.string.restore_data;
	public static final int successful = R.string.success;
	public static final int failed = R.string.fail;
	public static final int backup_restart = R.string.backup_reload_tips;
}
