/*
 * Appends timestamped lines to a per-name text log under the external storage directory, and
 * removes entries in the log root whose last-modified day is seven or more days before a reference
 * day. The constructor sets the static currDay shared by all instances, and deleteFile measures
 * file ages against it through getQuot. The age cutoff therefore follows the day of the most
 * recent construction.
 */
package com.dordanix.pub;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WriteFile {
	public static String logStr = "sjyz_en";
    private String fileName;

    /**
     * Static, so each new instance overwrites the reference day for all the others.
     */
    private static String currDay = null;

    public WriteFile(String fileName) {
        this.fileName = fileName;
        currDay = JqydDateUtil.getDateDayOne(new Date());
    }

    /**
     * Each line is the yyyy-MM-dd/HH:mm:ss time, a tab, the content and a newline, appended to
     * lxsb_recordLog/<fileName>.txt. flag is never changed, so the result is true even when an
     * exception was printed.
     */
    public boolean writeToFile(String content) {
        boolean flag = true;
        String s = JqydDateUtil.getDateSecOne(new Date()) + "\t" + content + "\n";
        File dirfile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + logStr + File.separator + "lxsb_recordLog");
        if (!dirfile.exists()){
            System.out.println("创建文件夹" +  dirfile.mkdirs());
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath() +"/"+logStr+ File.separator + "lxsb_recordLog" + "/" + fileName + ".txt");
        try {
            // The true argument opens the file in append mode, which keeps earlier lines.
            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                byte[] ba = s.getBytes("utf-8");
                String content1 = new String(ba);
                fos.write(content1.getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 删除日志
    public void deleteFile() {
        // 删除文件
        ArrayList<File> delFileName = new ArrayList<File>();
        try {
            // Scans the log root itself, not the lxsb_recordLog subfolder. listFiles returns null
            // when the folder is missing, and the exception that follows is caught below.
            File[] errorFileArr = new File(Environment.getExternalStorageDirectory().getPath() + "/" + logStr).listFiles();
            int df = 0;
            for (int i = 0; i < errorFileArr.length; i++) {
                File file = errorFileArr[i];
                String fileDate = JqydDateUtil.getDateSecTwo(new Date(file.lastModified()));
                System.out.println("错误日志文件名：" + file.getName());
                System.out.println("错误日志转换后的日期：" + fileDate);
                // Candidates are collected first and deleted in a second loop.
                if (getQuot(fileDate, currDay) >= 7) {
                	df++;
                	delFileName.add(file);
                }
            }
            System.out.println("需要删除的错误日志数：" + df);
            int del = 0;
            for(File f : delFileName){
            	del++;
				boolean dres = f.delete();
				System.out.println("第" + del + "个文件，删除结果：" + dres);
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeToFile("没有SD卡，无法获取或写入日志");
        }
    }

    /**
     * Counts whole days from time1 to time2. Each string is parsed by its yyyy-MM-dd prefix, so
     * the HH:mm:ss part passed by deleteFile is ignored, and the millisecond difference is
     * truncated; a file modified eight days before currDay gives 8. If a parse fails the result
     * stays 0, so the file is kept.
     */
    public long getQuot(String time1, String time2) {
        long quot = 0;
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = ft.parse(time1);
            Date date2 = ft.parse(time2);
            quot = date2.getTime() - date1.getTime();
            quot = quot / 1000 / 60 / 60 / 24;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return quot;
    }
}
