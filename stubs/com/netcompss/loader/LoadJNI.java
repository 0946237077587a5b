/*
 * Stand-in for the native ffmpeg loader of an Android library that no registry serves.
 * It runs the ffmpeg program that JAVE's served packages ship, in place of the command's
 * first word, in workFolder, with ffmpeg's output written to vk.log there.
 */
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

public class LoadJNI {

    public void run(String[] args, String workFolder, Context ctx) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(args));
        command.set(0, new DefaultFFMPEGLocator().getExecutablePath());
        File folder = new File(workFolder);
        File log = new File(folder, "vk.log");
        Process process = new ProcessBuilder(command)
                .directory(folder)
                .redirectErrorStream(true)
                .redirectOutput(log)
                .start();
        int exit = process.waitFor();
        if (exit != 0) {
            throw new Exception("ffmpeg exited with " + exit + ", see " + log);
        }
    }
}
