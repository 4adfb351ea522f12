/*
 * Adapts Command for subclassing: handleOutput forwards every line straight to onOutputLine, which
 * does nothing unless overridden, as the tests do with anonymous subclasses.
 */
package com.evvario.shell.execution;

/**
 * A command whose output lines reach onOutputLine. Output is delivered on the shell's reading
 * thread whatever handlerEnabled says.
 */
public class ShellCommand extends Command {

    public ShellCommand(int id, boolean handlerEnabled, String... commands) {
        super(id, commands);
    }

    @Override
    public void handleOutput(int id, String line) {
        onOutputLine(id, line);
    }

    public void onOutputLine(int id, String line) {
    }
}
