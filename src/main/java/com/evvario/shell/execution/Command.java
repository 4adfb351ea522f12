/*
 * Holds a command's lines and two volatile flags that the Shell worker thread flips while other
 * threads poll them. finish() sets finished and wakes every thread waiting on the command's
 * monitor. Callers must therefore wait inside synchronized(command) and recheck isFinished in a
 * loop.
 */
package com.evvario.shell.execution;

/**
 * A queued shell command: its id and the lines a Shell runs in order. Whoever waits on the object
 * is woken when it finishes.
 */
public abstract class Command {
    final int id;
    final String[] commands;
    volatile boolean executing = false;
    volatile boolean finished = false;

    public Command(int id, String... commands) {
        this.id = id;
        this.commands = commands;
    }

    public String getCommand() {
        // Each line gets its own newline, so the lines echo one and printf two become "echo
        // one\nprintf two\n".
        StringBuilder builder = new StringBuilder();
        for (String command : commands) {
            builder.append(command).append('\n');
        }
        return builder.toString();
    }

    public boolean isExecuting() {
        return executing;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Called with the command's own id for every line the command prints.
     */
    public abstract void handleOutput(int id, String line);

    final void finish() {
        synchronized (this) {
            executing = false;
            finished = true;
            notifyAll();
        }
    }
}
