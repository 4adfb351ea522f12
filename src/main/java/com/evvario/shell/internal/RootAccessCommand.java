package com.evvario.shell.internal;

import com.evvario.shell.RootUtils;
import com.evvario.shell.execution.ShellCommand;

import java.util.Arrays;
import java.util.HashSet;

class RootAccessCommand extends ShellCommand {
    final RootChecker owner;

    RootAccessCommand(RootChecker owner, int i, boolean flag, String... s) {
        super(i, flag, s);
        this.owner = owner;
    }

    @Override
    public void onOutputLine(int i, String s)
    {
        // Only lines whose first argument is 2 are checked; checkRootAccess builds this command
        // with 2 as well.
        if(i == 2)
        {
            // Split on single spaces; the match is a case-insensitive substring, so "uid=0(root)"
            // counts.
            for (String part : new HashSet<String>(Arrays.asList(s.split(" "))))
            {
                RootUtils.log(part);
                if (part.toLowerCase().contains("uid=0"))
                {
                    RootState.accessGranted = true;
                    RootUtils.log("Access Given");
                    break;
                }
            }

            if(!RootState.accessGranted)
                RootUtils.log("Access Denied?");
            return;
        }
    }
}
