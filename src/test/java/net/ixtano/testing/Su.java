/*
 * Steers and reads the test's su command through two files: its command log, and a marker beside
 * it whose presence makes su refuse.
 */
package net.ixtano.testing;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** The commands the su stand-in (stubs/bin/su) was given, and its refusal switch. */
public final class Su {

    /**
     * The default path is relative, so it resolves against the working directory; su must write to
     * this same path.
     */
    public static final File LOG = new File(System.getenv().getOrDefault("SU_LOG", "target/su.log"));
    private static final File DENY = new File(LOG.getPath() + ".deny");

    private Su() {
    }

    /** Forgets the commands logged so far and lets su answer as root. */
    public static void reset() {
        LOG.delete();
        DENY.delete();
    }

    /** Makes su refuse, as on a phone without root. */
    public static void deny() throws IOException {
        DENY.getParentFile().mkdirs();
        DENY.createNewFile();
    }

    /**
     * One command per line; the list is empty before su is first called or after reset.
     */
    public static List<String> commands() throws IOException {
        return LOG.exists() ? Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8) : Collections.emptyList();
    }
}
