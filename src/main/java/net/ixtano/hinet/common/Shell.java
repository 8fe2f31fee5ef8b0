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

    /** 读取流中当前可用的全部行，没有内容时返回null */
    private static String readStream(InputStream stream) {
        DataInputStream dataStream = new DataInputStream(stream);
        StringBuffer buffer = null;
        try {
            if (dataStream.available() > 0) {
                // Returns null when nothing is available, so callers must treat null as "no
                // output".
                buffer = new StringBuffer(dataStream.readLine());
                while (dataStream.available() > 0) {
                    buffer.append("\n").append(dataStream.readLine());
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

    private Process exec2(String commandline) {
        Process process;
        try {
            // Starts the shell binary itself. The command is then fed through stdin.
            process = Runtime.getRuntime().exec(this.shellPath);
            DataOutputStream outputStream = new DataOutputStream(process.getOutputStream());
            // "exec" replaces the shell with the command, so the process exit code is the
            // command's own. The trailing newline makes the shell read the line.
            outputStream.writeBytes("exec " + commandline + "\n");
            outputStream.flush();
        } catch (Exception e) {
            Log.e("root", "Exception while trying to run: '" + commandline + "' " + e.getMessage());
            process = null;
        }
        return process;
    }

    public final CommandResult run(String command) {
        String error = null;
        Process process = exec2(command);
        Integer exitCode;
        String output;
        if (process != null) {
            exitCode = null;
            output = null;
            try {
                // Waits for exit before reading, so only already-buffered output is seen.
                int i = process.waitFor();
                exitCode = Integer.valueOf(i);
                output = readStream(process.getInputStream());
                error = readStream(process.getErrorStream());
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
