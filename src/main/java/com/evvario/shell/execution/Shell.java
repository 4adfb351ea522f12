/*
 * Runs commands through one long-lived sh or su process per kind, each held in a static slot. The
 * constructor proves the process is live with an echo handshake. It then starts a daemon worker
 * that takes commands from the queue one at a time, writes each one followed by an echo of the end
 * token, and hands each output line to the command until the token appears. Callers use startShell
 * or startRootShell, add commands and wait on them. closeShell ends the process and clears its
 * slot, so the next start creates a new shell.
 */
package com.evvario.shell.execution;

import com.evvario.shell.exceptions.RootDeniedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A real sh process, or su for the root shell, fed commands in order from a queue. After each
 * command the shell echoes an end token, which tells the command's end apart from its output.
 */
public class Shell {
    /**
     * Output that comes before this marker on the same line belongs to the command, and the marker
     * itself ends the command's output.
     */
    private static final String TOKEN = "F*D^W@#FGF";
    private static final int DEFAULT_TIMEOUT = 20000;
    /** A command is being written to a shell. */
    public static volatile boolean isExecuting = false;
    /** A shell is reading a command's output. */
    public static volatile boolean isReading = false;
    /**
     * The two slots that startShell, startRootShell and closeShell guard with the class lock; null
     * means no shell of that kind is open.
     */
    private static Shell shell;
    private static Shell rootShell;

    private final Process process;
    private final BufferedReader in;
    private final Writer out;
    /**
     * Unbounded, so add never blocks, and the worker's take waits for the next command.
     */
    private final LinkedBlockingQueue<Command> queue = new LinkedBlockingQueue<Command>();
    private final Thread worker;

    Shell(boolean root, int timeout, String... cmd)
            throws IOException, TimeoutException, RootDeniedException {
        // stderr is discarded, so only stdout reaches in and the token scan; error text never
        // shows up as command output.
        process = new ProcessBuilder(cmd)
                .redirectError(ProcessBuilder.Redirect.appendTo(new File("/dev/null"))).start();
        in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        out = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
        // The handshake runs on its own thread so that a process that never answers can be
        // abandoned after timeout ms, instead of blocking the caller in readLine.
        FutureTask<String> started = new FutureTask<String>(new Callable<String>() {
            public String call() throws IOException {
                out.write("echo Started\n");
                out.flush();
                return in.readLine();
            }
        });
        new Thread(started).start();
        String line;
        try {
            line = started.get(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // The process is destroyed before the timeout is passed on, so a timed-out start
            // leaves no process running.
            process.destroy();
            throw e;
        } catch (InterruptedException | ExecutionException e) {
            // An interrupt or an I/O failure during the handshake counts the same as a wrong
            // answer below.
            line = null;
        }
        // Anything other than the exact line Started fails the start, including null when the
        // process ended first. For su this is reported as denied; for sh it is an IOException.
        if (!"Started".equals(line)) {
            process.destroy();
            if (root) {
                throw new RootDeniedException("Root access denied: " + cmd[0] + " did not answer");
            }
            throw new IOException("Unable to start " + cmd[0]);
        }
        worker = new Thread(new Runnable() {
            public void run() {
                work();
            }
        });
        // Daemon, so a shell left open does not keep the JVM alive.
        worker.setDaemon(true);
        worker.start();
    }

    public static synchronized Shell startShell() throws IOException, TimeoutException {
        // Created once and reused afterwards; the plain shell always uses DEFAULT_TIMEOUT.
        if (shell == null) {
            try {
                shell = new Shell(false, DEFAULT_TIMEOUT, "sh");
            } catch (RootDeniedException e) {
                // The constructor throws RootDeniedException only when root is true, so here it is
                // rewrapped to keep it out of this method's signature.
                throw new IOException(e.getMessage());
            }
        }
        return shell;
    }

    public static Shell startRootShell() throws IOException, TimeoutException, RootDeniedException {
        return startRootShell(DEFAULT_TIMEOUT, 3);
    }

    /**
     * The open root shell, or a new one; a shell that times out or fails to start is tried again
     * up to retry times, a denied one is not.
     */
    public static synchronized Shell startRootShell(int timeout, int retry)
            throws IOException, TimeoutException, RootDeniedException {
        // tries counts attempts. With retry 3, failures with IOException or TimeoutException on
        // attempts 1 and 2 loop again, and the third failure is thrown. With retry 0 or 1 there is
        // a single attempt. RootDeniedException is not caught and leaves the loop at once.
        for (int tries = 1; rootShell == null; tries++) {
            try {
                rootShell = new Shell(true, timeout, "su");
            } catch (IOException | TimeoutException e) {
                if (tries >= retry) {
                    throw e;
                }
            }
        }
        return rootShell;
    }

    public static synchronized Shell getOpenShell() {
        // Prefers the root shell when both are open.
        return rootShell != null ? rootShell : shell;
    }

    public static synchronized boolean isShellOpen() {
        return shell != null;
    }

    public static synchronized void closeShell(boolean root) {
        // Runs under the class lock, so no concurrent start can hand out the shell being closed;
        // the slot is cleared even if it was already empty.
        Shell open = root ? rootShell : shell;
        if (open != null) {
            open.close();
        }
        if (root) {
            rootShell = null;
        } else {
            shell = null;
        }
    }

    /**
     * Queues the command; a command queued again runs again.
     */
    public Command add(Command command) {
        // Resetting finished lets a command object be reused: a waiter that checks isFinished
        // after add waits for the new run.
        command.finished = false;
        queue.add(command);
        return command;
    }

    public String getCommandStatus(Command command) {
        // For id 7 still queued behind two others, this reads "Command 7 queued, 3 waiting",
        // because the size counts the command itself.
        return "Command " + command.id + (command.isFinished() ? " finished"
                : command.isExecuting() ? " executing" : " queued, " + queue.size() + " waiting");
    }

    private void work() {
        Command command = null;
        try {
            while (true) {
                // Blocks until a command is queued; an interrupt from close leaves the loop
                // through the catch.
                command = queue.take();
                command.executing = true;
                isExecuting = true;
                // getCommand already ends in a newline, so the extra one adds an empty line before
                // the echo, for which sh prints nothing.
                out.write(command.getCommand() + "\necho " + TOKEN + "\n");
                out.flush();
                isExecuting = false;
                isReading = true;
                String line;
                while ((line = in.readLine()) != null) {
                    // end is the marker's position. -1 means an ordinary output line, and 0 means
                    // the line is only the marker. Above 0 means output without a trailing newline
                    // ran into the marker: printf two gives end 3, and two is passed on before
                    // stopping.
                    int end = line.indexOf(TOKEN);
                    if (end > 0) {
                        command.handleOutput(command.id, line.substring(0, end));
                    }
                    if (end >= 0) {
                        break;
                    }
                    // Reached only when the line held no marker.
                    command.handleOutput(command.id, line);
                }
                isReading = false;
                command.finish();
                command = null;
                // A null line means the process's stdout closed, so the worker stops after
                // releasing this command.
                if (line == null) {
                    break;
                }
            }
        } catch (InterruptedException | IOException e) {
            isExecuting = false;
            isReading = false;
        }
        // the shell is gone: nothing queued will run, so no one is left waiting
        if (command != null) {
            command.finish();
        }
        for (Command left : queue) {
            left.finish();
        }
    }

    private void close() {
        try {
            // The leading newline ends any half-written line, so exit runs as its own command.
            out.write("\nexit 0\n");
            out.flush();
        } catch (IOException e) {
            // the process has ended already
        }
        // Interrupting stops a worker waiting in take; destroying the process ends a worker
        // reading output, which then sees end of stream or an I/O error.
        worker.interrupt();
        process.destroy();
    }
}
