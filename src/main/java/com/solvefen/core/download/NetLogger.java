/*
 * Writes network diagnostics to the Android log under the tag NetLog and appends each line to a
 * text file on external storage, named after the app's start time. Nothing is logged until
 * AppState is initialized.
 */
package com.solvefen.core.download;

import android.os.Environment;
import android.util.Log;

import com.alterel.support.AppState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NetLogger {
	private static NetLogger instance = null;
	private NetLogger() {
		
	}
	
	public static NetLogger getInstance(){
		if(instance==null){
			instance = new NetLogger();
		}
		return instance;
	}
	
	
	private void writeToFile(String str){
		if(!AppState.initialized){ return; }
		String strs = str + "\r\n";
		String basePath = Environment.getExternalStorageDirectory().toString();
		String id = AppState.startTime + "";
		String path = basePath + "/auto_up_"+id+".txt" ;
		File f = new File(path);
		OutputStream os = null;
		// The file is opened in append mode and closed after every line, so each call adds one
		// CRLF-terminated line.
		try {
			os = new FileOutputStream(f, true);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if (os == null) {
			return;
		}
		try {
			os.write(strs.getBytes());
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (IOException e) {
			}
		}
		return;
	}
	
	public void log(String str){				
		if(AppState.initialized){
			logError(str);
		}
	}
	
	public void logError(String str){
		if(AppState.initialized){
			Log.e("NetLog",str);
			writeToFile(str);
		}
	}
}
