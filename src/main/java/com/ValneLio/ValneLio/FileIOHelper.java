package com.ValneLio.ValneLio;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileIOHelper {

    private String FileName;

    public FileIOHelper(String FileName) {
        this.FileName = FileName;
    }

    //Reads up to maxLines lines of the file in the app's private files (-1: all of them)
    public List<String> readFile(Context context, int maxLines) {
        List<String> Lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(FileName)))) {
            String Line;
            while ((maxLines < 0 || Lines.size() < maxLines) && (Line = reader.readLine()) != null) {
                Lines.add(Line);
            }
        } catch (IOException ioException) {
            //No file yet: no entries
        }
        return Lines;
    }
}
