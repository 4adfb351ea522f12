/*
 * A shell command that scans the output of the id command for a root user id and records the
 * result in the shared flag RootState.accessGranted. The caller resets that flag before running
 * this command and reads it afterwards.
 */
package com.evvario.shell.internal;

import com.evvario.shell.RootUtils;
import com.evvario.shell.execution.ShellCommand;

import java.util.Arrays;
import java.util.HashSet;

class RootAccessCommand extends ShellCommand {
    final RootChecker owner;

    RootAccessCommand(RootChecker owner, int id, boolean handlerEnabled, String... commands) {
        super(id, handlerEnabled, commands);
        this.owner = owner;
    }

    @Override
    public void onOutputLine(int id, String line)
    {
        // Only lines of command id 2 are checked; checkRootAccess builds this command with that id.
        if(id == 2)
        {
            // The line is split on single spaces and duplicates are dropped through a set. For
            // example, the line "uid=0(root) gid=0(root)" yields a part that contains uid=0, so
            // the flag is set and the loop stops.
            for (String part : new HashSet<String>(Arrays.asList(line.split(" "))))
            {
                RootUtils.log(part);
                if (part.toLowerCase().contains("uid=0"))
                {
                    RootState.accessGranted = true;
                    RootUtils.log("Access Given");
                    break;
                }
            }

            // The flag is only ever set to true here, never cleared, so a true left over from an
            // earlier run also skips this log line.
            if(!RootState.accessGranted)
                RootUtils.log("Access Denied?");
            return;
        }
    }
}
