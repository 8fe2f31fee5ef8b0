/*
 * Plain result holder. success starts false and is set only from the su command's own success.
 */
package net.ixtano.common.root;

import net.ixtano.hinet.common.CommandResult;

/**
 * Outcome of PackageStateChanger.setPackState: the su command's result, or the exception that
 * kept it from running.
 */
public final class PackageStateResult {

    public boolean success;
    public Exception exception;
    public CommandResult commandResult;
}
