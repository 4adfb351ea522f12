/*
 * A shell command that logs each line of its output and appends it to a list the caller owns, so
 * the caller can read the collected lines once the command has finished.
 */
package com.evvario.shell.internal;

import com.evvario.shell.RootUtils;
import com.evvario.shell.execution.ShellCommand;

import java.util.List;

class OutputCollector extends ShellCommand {
    final RootChecker owner;
    final List lines;

    OutputCollector(RootChecker owner,int id, boolean handlerEnabled, String[] commands, List lines) {
        super(id, handlerEnabled, commands);
        this.owner = owner;
        this.lines = lines;
    }

    @Override
    public void onOutputLine(int id, String line)
    {
    	RootUtils.log( line);
        lines.add( line );
    }
}
