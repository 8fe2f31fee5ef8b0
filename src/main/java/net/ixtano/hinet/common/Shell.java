/*
 * Runs one command through a named shell binary, such as sh or su, by starting the shell and
 * writing exec plus the command to its stdin. run then reads all of stdout, then all of stderr,
 * waits for exit, and wraps the three in a CommandResult; any of them can be null when the process
 * failed to start, produced no text, or the wait was interrupted.
 */
package net.ixtano.hinet.common;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public final class Shell {

    private String shellPath = "sh";
    final RootChecker owner;

    public Shell(RootChecker owner, String shellPath) {
        this.owner = owner;
        this.shellPath = shellPath;
    }

    /** 读取流中直到结束的全部行，没有内容时返回null */
    private static String readStream(InputStream stream) {
        DataInputStream dataStream = new DataInputStream(stream);
        StringBuffer buffer = null;
        try {
            String line = dataStream.readLine();
            if (line != null) {
                // Returns null when there is no output, so callers must treat null as "no
                // output".
                buffer = new StringBuffer(line);
                while ((line = dataStream.readLine()) != null) {
                    // Lines are joined with single newlines and no trailing one, so output
                    // "a\nb\n" becomes "a\nb".
                    buffer.append("\n").append(line);
                }
            } else {
                buffer = null;
            }
            dataStream.close();
        } catch (Exception e) {
            Log.e("root", e.getMessage());
        }
        return buffer != null ? buffer.toString() : null;
    }

    private Process exec(String commandline) {
        Process process;
        try {
            process = Runtime.getRuntime().exec(this.shellPath);
            DataOutputStream outputStream = new DataOutputStream(process.getOutputStream());
            // exec replaces the shell with the command, so the exit code of the process is the
            // command's own.
            outputStream.writeBytes("exec " + commandline + "\n");
            outputStream.flush();
        } catch (Exception e) {
            Log.e("root", "Exception while trying to run: '" + commandline + "' " + e.getMessage());
            // A null process makes run return a result whose fields are all null.
            process = null;
        }
        return process;
    }

    public final CommandResult run(String command) {
        String error = null;
        Process process = exec(command);
        Integer exitCode;
        String output;
        if (process != null) {
            exitCode = null;
            output = null;
            try {
                // Reads the output to its end before waiting for exit, so a command that writes
                // more than the pipe holds is not left blocked.
                output = readStream(process.getInputStream());
                error = readStream(process.getErrorStream());
                int i = process.waitFor();
                // exitCode stays null if waitFor is interrupted, and isSuccess then reports
                // failure.
                exitCode = Integer.valueOf(i);
            } catch (InterruptedException e) {
                Log.e("root", "runWaitFor " + e.toString());
            } catch (NullPointerException e) {
                Log.e("root", "runWaitFor " + e.toString());
            }
        } else {
            output = null;
            exitCode = null;
        }
        return new CommandResult(owner, exitCode, output, error);
    }
}
