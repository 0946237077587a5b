/*
 * Resolves the app's working folder inside the public Music directory and wraps simple file checks
 * and deletions around it. Most helpers call createDefaultFolder first, so the folder is created
 * on demand before any path under it is used. The SD-card helpers instead probe the mount state
 * and a fixed list of mount paths.
 */
package grant.m4a.cutter.joiner.utility;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FileManager
{
	/**
	 * Computed once when the class loads; the trailing slash lets callers append a bare file name.
	 */
	public static final String HOME = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/";

	public static String getHOME(){

		createDefaultFolder();

		return HOME;
	}

	public static void createDefaultFolder()
	{
		File folder = new File(HOME);

		if (!folder.exists())
			folder.mkdirs();
	}

	public static boolean  doesFileExist(String file_path){

		createDefaultFolder();

		boolean exists = false;

		File file = new File(file_path);

		if (file.exists())
			exists = true;

		return exists;
	}

	public static boolean isSDCardAvailable()
	{
		String state = Environment.getExternalStorageState();

		boolean externalStorageAvailable;

		if (Environment.MEDIA_MOUNTED.equals(state))
			externalStorageAvailable = true;

		else
			externalStorageAvailable = false;

		return externalStorageAvailable;
	}

	public static boolean deleteFile(String name)
	{
		createDefaultFolder();

		boolean deleted = false;

		File file = new File(name);

		if (file.exists())
		{
			// The result reports only that the file existed beforehand, not the outcome of
			// delete().
			file.delete();
			deleted = true;
		}

		return deleted;
	}

	public static boolean deleteFileOnExit(String name)
	{
		createDefaultFolder();

		boolean marked = false;

		File file = new File(name);

		if (file.exists())
		{
			file.deleteOnExit();
			marked = true;
		}

		return marked;
	}



	public static String getExternalSdCardPath()
	{

		String removableStoragePath = null;

		List<String> mountPaths = Arrays.asList("/storage/sdcard1", "/storage/extSdCard", "/mnt/extSdCard", "/mnt/external_sd");

		// The loop has no break, so when several candidates are writable the last one in the list
		// wins; if none is writable, primary external storage is used.
		for (String o:mountPaths) {
			File mountPoint=new File("",o);
			if(mountPoint.isDirectory() && mountPoint.canWrite()) {
				removableStoragePath=mountPoint.getAbsolutePath();
			}
		}

		File file = null;

		if (removableStoragePath != null) {

			file = new File(removableStoragePath);
		}
		else {

			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		}

		return file.getAbsolutePath();
	}

}
