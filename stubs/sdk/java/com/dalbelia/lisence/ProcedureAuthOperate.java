/*
 * Stand-in for the OCR vendor's older licence files: one file per project type under the vendor's
 * folder, read line by line (the first four lines). Reading a file grants nothing: the check of
 * its contents (CDKey) refuses.
 */
package com.dalbelia.lisence;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

public class ProcedureAuthOperate {

    public ProcedureAuthOperate(Context context) {
    }

    public String getOriginalAuthFilePathByProjectType(String projectType) {
        return new Common().getSDPath() + "/AndroidWT/" + projectType + ".lsc";
    }

    public String[] readOriginalAuthFileContent(String path) throws Exception {
        String[] lines = {"", "", "", ""};
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            for (int i = 0; i < lines.length; i++) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                lines[i] = line;
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
