package com.evvario.shell.internal;

import com.evvario.shell.RootUtils;
import com.evvario.shell.execution.ShellCommand;

import java.util.List;

/**
 * Appends every output line to the caller's list, which checkExists reads after the command
 * finishes.
 */
class OutputCollector extends ShellCommand {
    final RootChecker owner;
    final List lines;

    OutputCollector(RootChecker owner,int i, boolean flag, String[] as, List lines) {
        super(i, flag, as);
        this.owner = owner;
        this.lines = lines;
    }

    @Override
    public void onOutputLine(int i, String s)
    {
    	RootUtils.log( s);
        lines.add( s );
    }
}
