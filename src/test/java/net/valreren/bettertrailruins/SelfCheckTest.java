/*
 * Launches a second JVM on target/classes plus the classpath listed in target/classpath.txt, with
 * the self-check property set and seed 12345, and sends its merged stdout and stderr to a log file
 * in a fresh temporary directory. The test passes only if that process ends within three minutes
 * with exit code 0 and the log holds both the self-check OK line and the server-stopped line;
 * every assertion carries the full log as its message.
 */
package net.valreren.bettertrailruins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The self-check job: a server started with the property checks the ruins and stops by itself. */
class SelfCheckTest {

    @Test
    void selfCheckLogsOkAndStopsTheServer() throws Exception {
        String cp = Path.of("target/classes").toAbsolutePath() + File.pathSeparator
                + Files.readString(Path.of("target/classpath.txt")).trim();
        Path dir = Files.createTempDirectory("btr-selfcheck");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dbettertrailruins.selfcheck=true", "-cp", cp, "standin.Launcher", "12345")
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile()).start();
        // Closing the child's stdin means it gets no console input from this test, so it has to
        // stop on its own.
        p.getOutputStream().close();
        boolean stopped = p.waitFor(3, TimeUnit.MINUTES);
        // Kills a child that outlived the timeout so the log can be read; the stopped assertion
        // then fails with that log before exitValue is consulted.
        p.destroyForcibly();
        String log = Files.readString(dir.resolve("log"));
        assertTrue(stopped, log);
        assertEquals(0, p.exitValue(), log);
        assertTrue(log.contains("[self-check] OK"), log);
        assertTrue(log.contains("Server stopped"), log);
    }
}
