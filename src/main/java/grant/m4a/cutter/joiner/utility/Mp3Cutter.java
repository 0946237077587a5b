/*
 * Cuts a time range out of an audio file by byte position rather than by decoding. It estimates a
 * constant byte rate from the file size and the duration, then copies each 512-byte chunk whose
 * running total lands in the range into a new file in the home folder.
 */
package grant.m4a.cutter.joiner.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Mp3Cutter {

	public static boolean trim(String file_path, int start_seconds, int end_seconds, int duration,String audio_name)
	{
		boolean done = false;

		System.out.println("path"+file_path);
		System.out.println(""+duration);


		FileInputStream in = null;

		FileOutputStream out = null;

		try
		{
			in = new FileInputStream(file_path);

			File file  = new File(file_path);
			long size=file.length();

			System.out.println("size"+size);

			// This is the average rate in kbit/s when duration is in seconds: 1,000,000 bytes over
			// 100 s gives 80, so a start of 10 s maps to 10*80*1000/8 = 100,000 bytes.
			double  bitr = (double)(8*size)/(duration*1000);

			System.out.println("bitr"+bitr);

			byte[] buf = new byte[512];

			out = new FileOutputStream(FileManager.getHOME()+audio_name+ "" );

			long totalRead = 0;

			int read;

			while((read = in.read(buf))!=-1)
			{
			    totalRead = totalRead + read;
                
			    // copy only the bytes that fall between the start and end positions
			    if (totalRead >= ((start_seconds * bitr * 1000)/8) && totalRead <= ((end_seconds * bitr * 1000)/8))
                {
                    out.write(buf, 0, read);
                }
			}

			done = true;

		}

		catch (Exception e)
		{
			e.printStackTrace();

			if (out != null)
				FileManager.deleteFile(FileManager.getHOME()+audio_name);
		}

		finally
		{
			try
			{
				in.close();
				out.close();
			}
			catch (Exception e)
			{
			}


		}

		return done;
	}
	
	
}
