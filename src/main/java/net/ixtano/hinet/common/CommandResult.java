/*
 * Holds the exit code, standard output and error text of one command run by Shell; isSuccess is
 * true only for a non-null exit code of 0.
 */
package net.ixtano.hinet.common;

public final class CommandResult {

    public final Integer exitCode;
    public final String output;
    public final String error;
    final RootChecker owner;

    CommandResult(RootChecker owner, Integer exitCode, String output, String error) {
        this.owner = owner;
        this.exitCode = exitCode;
        this.output = output;
        this.error = error;
    }

    public final boolean isSuccess() {
        return (this.exitCode != null) && (this.exitCode.intValue() == 0);
    }
}
