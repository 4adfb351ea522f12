/*
 * A stat command for one candidate directory. When an output line shows the target, it appends
 * that directory to a list that the caller shares across all candidates.
 */
package com.evvario.shell.internal;

import com.evvario.shell.RootUtils;
import com.evvario.shell.execution.ShellCommand;

import java.util.List;

class StatFinder extends ShellCommand {
    final RootChecker owner;
    final String target;
    final List found;
    final String path;

    StatFinder(RootChecker owner,int id, boolean handlerEnabled, String[] commands, String target, List found, String path) {
        super(id, handlerEnabled, commands);
        this.owner = owner;
        this.target = target;
        this.found = found;
        this.path = path;
    }

    @Override
    public void handleOutput(int id, String line)
    {
    	// A line counts when it contains both "File: " and the target as substrings. For example,
    	// "File: /system/bin/su" for target su adds the path, once for each matching line.
    	if (line.contains("File: ")&&line.contains(target))
        {
        	found.add(path);
        	RootUtils.log(target + " was found here: "+path);
        }
        
        RootUtils.log( line);

    }
}
