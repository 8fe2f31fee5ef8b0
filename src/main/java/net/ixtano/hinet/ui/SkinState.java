/*
 * The four values a SkinItem's state field can hold.
 */
package net.ixtano.hinet.ui;

public enum SkinState {
	DOWNLOAD, REDOWNLOAD, INUSE, USE
}
