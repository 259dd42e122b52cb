package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * APP私有目录(files)下的properties配置文件
 */
public class PropertiesConfig {

	private File file;

	/**
	 * @param fileName 文件名，如"JQSJYZ_splashscreen.properties"
	 */
	public PropertiesConfig(Context context, String fileName) {
		file = new File(context.getFilesDir(), fileName);
	}

	private Properties load() {
		Properties props = new Properties();
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				props.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return props;
	}

	/**
	 * @return 没有此项时返回null
	 */
	public String getProperty(String key) {
		return load().getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return load().getProperty(key, defaultValue);
	}

	public void saveProperty(String key, String value) {
		Properties props = load();
		props.setProperty(key, value);
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			props.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
