/*
 * Filename filter applied by the playlist listing; accept decides by a name-suffix test.
 */
package grant.m4a.cutter.joiner.utility;

import java.io.File;
import java.io.FilenameFilter;

class Mp3filter implements FilenameFilter 
{
	 @Override
	 public boolean accept(File dir, String name)
	    {
		 
	        return (name.endsWith(""));
	     }
}
