/*
 * Bundles helpers for the audio cut-and-join screens: timestamps and size strings for display, a
 * newest-first listing of the home folder, integer preferences, and ffmpeg command building.
 * joinMp3Files and splitMp3File read three stored indices and map them through the option arrays
 * to a bitrate, sample rate and channel count. They then build an argument array and hand it to
 * LoadJNI.run with the home folder as working directory. Afterwards they register the output with
 * the MediaStore through updateMediaDB.
 */
package grant.m4a.cutter.joiner.utility;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * These are preference keys; each stores an index into the matching option array below, not
     * the value itself.
     */
    public static String audio_bitrate ="audio_bitrate";
    public static String audio_sampling_rate ="audio_sampling_rate";
    public static String audio_number_channel ="audio_number_channel";


    /**
     * The join and split methods default to indices 4, 2 and 0, that is "96k", "48000" and "1". A
     * stored index beyond an array's end throws inside their outer try and makes them return
     * false.
     */
    static String[] audio_bitrates = {"32k","48k","56k","64k","96k","112k","128k","160k","192k","224k","256k","320k",};
    static String[] audio_sampling_rates = {"","96000","48000","44100","32000","24000","22050","16000","11025","8000"};
    static String[] audio_number_channels = {"1","2"};


    @SuppressLint("SimpleDateFormat")
    public static String getTimeStamp() {
        Calendar c = Calendar.getInstance();
        // The month is unpadded, the clock is 12-hour with an AM/PM marker, and the separators are
        // dashes and underscores, so the result contains no slashes or colons.
        SimpleDateFormat dateFormat = new SimpleDateFormat("M-dd-yyyy___hh-mm-ss_a");
        String saveTime = dateFormat.format(c.getTime()); // time
        return saveTime;
    }

    public static String getFileSize(String file_path){
        String size;
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(2);

        // Converts bytes to KB; values of 1024 KB or more are divided again into MB. The string
        // has at most two decimals and no unit, so 1,572,864 bytes gives "1.5".
        double Filesize = new File(file_path).length() / 1024.0;

        if (Filesize >= 1024)
            size = formatter.format(Filesize / 1024) + "" ;
        else
            size = formatter.format(Filesize) + "";
        return  size;
    }


    public static ArrayList<String> getUserPlayList() {

        File home = new File(FileManager.getHOME());

        ArrayList<String> songs = new ArrayList<>();

        // listFiles returns null when the folder cannot be read, in which case an empty list is
        // returned.
        if (home.listFiles() != null) {

            File[] files = home.listFiles(new Mp3filter());

            // Files are sorted oldest first by modification time; the reverse below turns this
            // into newest first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
                }
            });

            if (files.length > 0) {
                for (File file : files) {
                    songs.add(file.getName());
                }
            }
            songs = reverse(songs);
        }
        return songs;
    }

    /**
     * Walks from the last index down to 0 and keeps each name that passes the lowercase suffix
     * test, so the kept names come out in reverse order of the input.
     */
    public static ArrayList<String> reverse(ArrayList<String> music_file_names){

        ArrayList<String> new_music_file_names = new ArrayList<>();

        int count = music_file_names.size() - 1;

        for(int i=0; i < music_file_names.size(); i++){

            if (music_file_names.get(count).toLowerCase(Locale.getDefault()).endsWith("")){

                new_music_file_names.add(music_file_names.get(count));
            }

            count --;

        }

        return new_music_file_names;
    }


    public static void savePrefrence(Context context,String preference,int value) {

        // Values go to a private preferences file named after the package; apply writes to disk
        // asynchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit();

        editor.putInt(preference,value);

        editor.apply();
    }

    public static int getPrefrence(Context context,String preference,int default_value) {

        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);

        return sp.getInt(preference,default_value);
    }


    public static void clearUpLogFiles() {

        // Both names sit in the home folder, which is also the working directory handed to vk.run.
        String f_1 = FileManager.getHOME() + "ffmpeglicense.lic";
        String f_2 = FileManager.getHOME() + "vk.log";

        FileManager.deleteFile(f_1);
        FileManager.deleteFile(f_2);

    }

    public static boolean joinMp3Files(Context context,LoadJNI vk,ArrayList<String> songs,String file_name) {

        boolean done=false;

        try {

            String output = FileManager.getHOME() + file_name;

            int audio_bitrate_index= getPrefrence(context,Utility.audio_bitrate,4);
            int audio_sampling_rate_index= getPrefrence(context,Utility.audio_sampling_rate,2);
            int audio_number_channel_index= getPrefrence(context,Utility.audio_number_channel,0);

            String audio_bitrate = audio_bitrates[audio_bitrate_index];
            String audio_sampling_rate = audio_sampling_rates[audio_sampling_rate_index];
            String audio_number_channel = audio_number_channels[audio_number_channel_index];

            ArrayList<String> command_builder = new ArrayList<>();
            command_builder.add("ffmpeg");
            command_builder.add("-y");

            // Each input needs its own -i flag; the input order becomes the concatenation order.
            for (int i=0;i<songs.size();i++) {
                command_builder.add("-i");
                command_builder.add(songs.get(i));
            }

            int n= songs.size();

            command_builder.add("-strict");
            command_builder.add("experimental");
            command_builder.add("-filter_complex");
            // This is a concat filter over n audio-only streams with no video; for example, two
            // songs give "concat=n=2:v=0:a=1".
            command_builder.add("concat=n="+n+":v=0:a=1");
            command_builder.add("-acodec");
            command_builder.add("alac");
            command_builder.add("-b:a");
            command_builder.add(audio_bitrate);
            command_builder.add("-ac");
            command_builder.add(audio_number_channel);
            command_builder.add("-ar");
            command_builder.add(audio_sampling_rate);
            // The last argument is the output path; the earlier -y lets ffmpeg overwrite an
            // existing file of the same name.
            command_builder.add(output);


            String[] complexCommand = command_builder.toArray(new String[command_builder.size()]);

            try {

                // Throwable is caught so errors from the native runner do not escape. The media
                // database is updated and done is set only when run returns normally.
                vk.run(complexCommand,  FileManager.getHOME(), context);
                updateMediaDB(context,output);
                done=true;

            } catch (Throwable e) {

                Log.e("ffmpeg", "vk run exeption.", e);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return done;
    }


    public static boolean splitMp3File(Context context,LoadJNI vk,String audio_path,String file_name,double start_seconds,double end_seconds) {

        boolean done=false;

        try {

            // The output always lands in the home folder, whatever directory audio_path is in.
            String output = FileManager.getHOME() + file_name;

            int audio_bitrate_index= getPrefrence(context,Utility.audio_bitrate,4);
            int audio_sampling_rate_index= getPrefrence(context,Utility.audio_sampling_rate,2);
            int audio_number_channel_index= getPrefrence(context,Utility.audio_number_channel,0);

            String audio_bitrate = audio_bitrates[audio_bitrate_index];
            String audio_sampling_rate = audio_sampling_rates[audio_sampling_rate_index];
            String audio_number_channel = audio_number_channels[audio_number_channel_index];

            ArrayList<String> command_builder = new ArrayList<>();
            command_builder.add("ffmpeg");
            command_builder.add("-y");
            command_builder.add("-i");
            command_builder.add(audio_path);
            // Because -ss and -to come after -i, ffmpeg applies them as output options. The
            // doubles are appended as text, so 12.5 becomes "12.5".
            command_builder.add("-ss");
            command_builder.add(start_seconds+"");
            command_builder.add("-to");
            command_builder.add(end_seconds+"");
            command_builder.add("-acodec");
            command_builder.add("alac");
            command_builder.add("-b:a");
            command_builder.add(audio_bitrate);
            command_builder.add("-ac");
            command_builder.add(audio_number_channel);
            command_builder.add("-ar");
            command_builder.add(audio_sampling_rate);
            command_builder.add(output);


            String[] complexCommand = command_builder.toArray(new String[command_builder.size()]);

            try {

                vk.run(complexCommand,  FileManager.getHOME(), context);
                updateMediaDB(context,output);
                done=true;

            } catch (Throwable e) {

                Log.e("ffmpeg", "vk run exeption.", e);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return done;
    }



    /**
     * Inserts a row for the file into the external audio MediaStore table. The title is the
     * current time, not the file name; DATE_ADDED and DATE_MODIFIED are in seconds, and the
     * duration is fixed at 1.
     */
    public static Uri updateMediaDB(Context context,String fileName)
    {
        Uri mAudioRecordUri = null;

        ContentValues cv = new ContentValues();
        File file = new File(fileName);
        long current = System.currentTimeMillis();
        long modDate = file.lastModified();
        Date date = new Date(current);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String title = formatter.format(date);

        cv.put(MediaStore.Audio.Media.IS_MUSIC, "1");
        cv.put(MediaStore.Audio.Media.TITLE, title);
        cv.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        cv.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
        cv.put(MediaStore.Audio.Media.DATE_MODIFIED, (int) (modDate / 1000));
        cv.put(MediaStore.Audio.Media.DURATION, 1L);
        cv.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
        ContentResolver resolver = context.getContentResolver();

        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        mAudioRecordUri = resolver.insert(base, cv);

        // insert returns null when no row is created; then no scan broadcast is sent and null is
        // returned.
        if (mAudioRecordUri != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mAudioRecordUri));
        }

        return mAudioRecordUri;
    }

}
