/*
 * Checks for root access, for whether a file exists, and for where a binary is installed, by
 * running shell commands and blocking until each one finishes. Each check builds a ShellCommand
 * subclass whose output callback records lines into a list or a shared flag. It adds that command
 * to a user or root shell and then waits in waitForCompletion, which polls the command's state.
 * The caller then inspects what the callback collected. RootState.accessGranted is shared with
 * RootAccessCommand, and findBinary publishes its results in RootUtils.lastFoundBinaryPaths.
 */
package com.evvario.shell.internal;

import android.util.Log;

import com.evvario.shell.RootUtils;
import com.evvario.shell.execution.Command;
import com.evvario.shell.execution.Shell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RootChecker {
	protected RootChecker(){}
	/**
	 * Registers a new instance with RootUtils.
	 */
	public static void init(){
		RootUtils.setRootChecker(new RootChecker());
	}
    /**
     * Blocks the calling thread until cmd reports finished. Each round logs the shell's status and
     * waits on the command's monitor for at most 2 s. isFinished is checked again under the lock,
     * so a command that finished after the loop test is not waited on. An interrupt is printed and
     * the loop carries on. A command that is neither executing nor finished only triggers a
     * diagnostic log and a stack trace, never a timeout, so a command that never finishes keeps
     * this method looping.
     */
    private void waitForCompletion(Command cmd) {
        while (!cmd.isFinished()) {
            RootUtils.logWithTag("RootTools v3.4", Shell.getOpenShell().getCommandStatus(cmd));

            synchronized (cmd) {
                try {
                    if (!cmd.isFinished()) {
                        cmd.wait(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Check for a non-completed command and dump the shell state
            if (!cmd.isExecuting() && !cmd.isFinished()) {
                if (!Shell.isExecuting && !Shell.isReading) {
                    Log.e(
                            "RootTools v3.4",
                            "Waiting for a command to be executed in a shell that is not executing and not reading! \n\n Command: "
                                    + cmd.getCommand());
                    // Looks like we could be caught in a never ending wait
                    // here!
                } else if (Shell.isExecuting && !Shell.isReading) {
                    Log.e(
                            "RootTools v3.4",
                            "Waiting for a command to be executed in a shell that is executing but not reading! \n\n Command: "
                                    + cmd.getCommand());
                } else {
                    Log.e(
                            "RootTools v3.4",
                            "Waiting for a command to be executed in a shell that is not reading! \n\n Command: "
                                    + cmd.getCommand());
                }
                Exception e = new Exception();
                e.setStackTrace(Thread.currentThread().getStackTrace());
                e.printStackTrace();
            }
        }
    }

    public boolean checkExists(final String file) {
        boolean exists = false;
        List<String> check = new ArrayList<String>();
        // The collector runs with id 0 and its handler disabled, and appends each output line to
        // check, which is read after the wait.
        OutputCollector collector = new OutputCollector( this,0, false, new String[] {"ls " + file }, check );


        try
        {
            if (!Shell.isShellOpen())
            {
                // open our shell
            	Shell.startShell().add(collector);
                
                // wait for execution
                waitForCompletion(collector);
            }
            else
            {
                Shell.getOpenShell().add(collector);
                waitForCompletion(collector);
            }
        }
        catch (Exception e)
        {
        	 // A failure to start or add to a shell returns false at once, without trying the root
        	 // shell.
        	 return exists;
        }

        for (String line : check)
        {
            // ls on an existing file prints its path. So a trimmed line equal to file, for example
            // "/system/bin/su" when that is the argument, means the file exists.
            if (line.trim().equals(file))
            {
                exists = true;
                return exists;
            }
        }
        // close the shell used by the first listing
		try {
			// The shell from the first attempt is closed before a root shell is started. Any error
			// from closing it is ignored, so the root attempt still runs.
			RootUtils.closeShell(false);
		} catch (Exception e) {
			//no message
		}
        
        // run the same listing again in a root shell
        check.clear();
        
        try
        {
        	// The same collector, still bound to check, is added again, so the cleared list
        	// receives only the root shell's output.
        	Shell.startRootShell().add(collector);
        	waitForCompletion(collector);
		} catch (Exception e) {
			return exists;
		} 
		
		for (String line : check)
        {
        	if (line.trim().equals(file)) return true;
        }
        

        return exists;
    }
    
    /**
     * Check if the binary file exists.
     */
    public boolean findBinary(String binaryName) {
    	// The list is cleared first, so after any call it holds only this call's locations, even
    	// when nothing is found.
    	RootUtils.lastFoundBinaryPaths.clear();
    	
        boolean found = false;
        List<String> check = new ArrayList<String>();
        // Each entry ends with a slash, so the binary name can be appended directly.
        String[] places = { "/sbin/", "/system/bin/", "/system/xbin/",
                "/data/local/xbin/", "/data/local/bin/",
                "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
        RootUtils.log("Checking for "+binaryName);
        try {
        
	        for (String where : places) {
	        	// Each stat runs in the shell returned by getShell(false) and is awaited before
	        	// the next one starts, so StatFinder appends places to check in array order.
	        	StatFinder finder = new StatFinder(this,0, false, new String[] {"stat " + where+binaryName }, binaryName, check, where );
	        	RootUtils.getShell(false).add(finder);
	        	waitForCompletion(finder);
	        }
	        
	        // Only the stat pass decides found here. If an exception interrupts the loop, places
	        // already added stay in check even though found is false, and the second method may
	        // add them again.
	        found = check.isEmpty()?false:true;
	        
        } catch (Exception e) {
        	//we'll do some more testing just in case, but it's probably not there
        	RootUtils.log(binaryName+" was not found, more information MAY be available with Debugging on.");
        	found = false;
		} 
        
        if (!found)
        {
        	RootUtils.log("Trying second method");
	        for (String where : places) {
	
	            // The second method calls RootUtils.exists on each full path and adds every place
	            // where it returns true.
	            if ( RootUtils.exists( where + binaryName ) ) {
	            	RootUtils.log(binaryName + " was found here: "+where);
	            	check.add(where);
	                found = true;
	            } else RootUtils.log(binaryName + " was NOT found here: "+where);
	        }
        }
        
        //if we still can't find it, we'll try looking in the users path(s).
        if (!found)
        {
			RootUtils.log("Trying third method");
			try {
				List<String> paths = RootUtils.getPath();
				if (paths!=null)
					for (String where : paths) {
						// PATH entries lack a trailing slash, so one is inserted into the checked
						// path. The entry stored in check has no slash.
						if (RootUtils.exists(where+"/"+binaryName)) {
							RootUtils.log(binaryName + " was found here: "+where);
							check.add(where);
			                found = true;
						} else RootUtils.log(binaryName + " was NOT found here: "+where);
					}
			} catch (Exception e) {
				RootUtils.log(binaryName+" was not found, more information MAY be available with Debugging on.");
			}
        }
        
        // reverse the order of the found locations
        Collections.reverse(check);
        
        RootUtils.lastFoundBinaryPaths.addAll(check);
        return found;
    }
    
    
    /**
     * Check for superuser priveleges.
     */
    public boolean checkRootAccess() {
        // Run "id" in a root shell and look for uid=0
    	boolean access = true;
        try {
        	RootUtils.log("Checking for Root access");
        	// The flag is reset before the run because RootAccessCommand only ever sets it to
        	// true; without the reset, a stale true from an earlier call would pass.
        	RootState.accessGranted = false;
        	// Id 2 is the only id whose output RootAccessCommand inspects.
        	RootAccessCommand rootAccessCmd = new RootAccessCommand(this, 2, false, "id");
			Shell.startRootShell()
					.add(rootAccessCmd);
			
			waitForCompletion(rootAccessCmd);
			if (RootState.accessGranted)
				access= true;
			else access= false;
        } catch ( Exception e ) {
        	// Any failure, including failing to start the root shell, counts as no access.
        	e.printStackTrace();
        	access = false;
        }
        return access;
    }

	
	
}
