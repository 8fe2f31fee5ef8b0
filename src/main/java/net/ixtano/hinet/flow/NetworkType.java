/*
 * Two shared network type names, indexed 0 for wifi and 1 for 2g3g.
 */
package net.ixtano.hinet.flow;

public final class NetworkType {

    /**
     * Network type descriptions.
     */
    public static final String[] networkTypes = {"wifi", "2g3g"};

}
