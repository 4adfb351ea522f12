/*
 * Runs the shell library against real sh and su processes. It covers ordered output with command
 * ids, file existence, finding su and getting root, and the denied path of the start handshake.
 */
package com.evvario.shell.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvario.shell.RootUtils;
import com.evvario.shell.exceptions.RootDeniedException;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The root shell library on real sh and su processes (CI runs as root). */
public class ShellTest {

    @Test
    public void outputReachesTheCommandWithItsIdUntilItsEnd() throws Exception {
        final List<String> lines = new ArrayList<String>();
        // printf two prints no newline, so its output shares a line with the end token and
        // exercises the split path in the worker.
        ShellCommand first = new ShellCommand(7, false, "echo one", "printf two") {
            @Override
            public void onOutputLine(int id, String line) {
                lines.add(id + ":" + line);
            }
        };
        ShellCommand second = new ShellCommand(8, false, "echo three") {
            @Override
            public void onOutputLine(int id, String line) {
                lines.add(id + ":" + line);
            }
        };
        // The shared plain shell; both commands go to the same queue and run in order.
        Shell shell = RootUtils.getShell(false);
        shell.add(first);
        shell.add(second);
        // Waiting on the second command is enough, because the single worker finishes the first
        // before starting it. The 2000 ms wait only bounds each check, so a missed notify is
        // caught by the loop.
        synchronized (second) {
            while (!second.isFinished()) {
                second.wait(2000);
            }
        }
        assertTrue(first.isFinished());
        assertFalse(first.isExecuting());
        assertEquals("[7:one, 7:two, 8:three]", lines.toString());
    }

    @Test
    public void existsTellsAFileFromAMissingOne() throws Exception {
        File file = File.createTempFile("exists", ".txt");
        assertTrue(RootUtils.exists(file.getAbsolutePath()));
        assertFalse(RootUtils.exists(file.getAbsolutePath() + ".missing"));
    }

    @Test
    public void suIsFoundAndGivesRoot() throws Exception {
        assertTrue(RootUtils.isRootAvailable());
        assertFalse(RootUtils.lastFoundBinaryPaths.isEmpty());
        for (String folder : RootUtils.lastFoundBinaryPaths) {
            assertTrue(folder, new File(folder, "su").exists());
        }
        assertTrue(RootUtils.isAccessGiven());
    }

    @Test
    public void aRootShellThatEndsAtOnceIsDenied() throws Exception {
        try {
            // The package-private constructor gets root true but a process that exits at once. The
            // handshake reads no Started line, so RootDeniedException follows; a timeout after
            // 5000 ms would fail the test instead.
            new Shell(true, 5000, "sh", "-c", "exit 1");
            fail("no root shell here");
        } catch (RootDeniedException expected) {
            // su ended before it answered
        }
    }
}
