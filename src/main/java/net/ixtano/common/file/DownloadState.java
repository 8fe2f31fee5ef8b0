/*
 * The three states a download can be in: running, failed or finished.
 */
package net.ixtano.common.file;

public enum DownloadState {
    DOWNLOADING, HASERROR, FINISH
}
