/*
 * Extracts a zip archive into TargetDir on a background thread and reports progress as a
 * percentage of entries processed. It first opens the archive as a ZipFile only to count its
 * entries, then streams them through a ZipInputStream, publishing each entry before writing it.
 * onProgressUpdate turns the shared entry index into a percentage for OnUpdate, and onPostExecute
 * passes OnFinish 1 for success or 0 if any exception occurred. Subclasses supply both callbacks.
 */
package com.eltetix.myapplication.model;

import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public abstract class FileUnzipAsync extends AsyncTask<Void, StructZipFile, Integer> {
	String TargetDir, ZipFile;
	int MaxSize = 0;
	/**
	 * This single instance is mutated for every entry; onProgressUpdate reads its current Index
	 * rather than the published values.
	 */
	StructZipFile FileUnzipping;
	
	public FileUnzipAsync(String ZipFile, String TargetDir) {
		this.ZipFile = ZipFile;
		this.TargetDir = TargetDir;				
		FileUnzipping = new StructZipFile();
	}	
	
	@Override
	protected Integer doInBackground(Void... params) {
		try {
			ZipFile zip = new ZipFile(ZipFile);
			// The entry count is the denominator for the progress percentage.
			MaxSize = zip.size();
			zip.close();
			
			FileInputStream fileInputStream = new FileInputStream(ZipFile); 
			ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
			ZipEntry zipEntry = null;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) { 
				FileUnzipping.Index++;
				FileUnzipping.Name = zipEntry.getName();
				publishProgress(FileUnzipping);
				// An entry whose name leads out of TargetDir (through "..") fails the unzip.
				if (!new File(TargetDir, zipEntry.getName()).getCanonicalPath().startsWith(new File(TargetDir).getCanonicalPath() + File.separator))
					throw new IOException("Zip entry outside " + TargetDir + ": " + zipEntry.getName());
				if(zipEntry.isDirectory()) {
				   File f = new File(TargetDir, zipEntry.getName());
				   if (f.isDirectory() == false) 
					   f.mkdirs();				  
				} else {
					// The parent folder must already exist, for example from an earlier directory
					// entry; otherwise the open throws and the whole task returns 0.
					FileOutputStream fout = new FileOutputStream(TargetDir + "/" + zipEntry.getName()); 
					BufferedOutputStream bufout = new BufferedOutputStream(fout); 
					byte[] buffer = new byte[1024]; 
					int read = 0; 
					// Copies the current entry in 1024-byte chunks until read returns -1 at the
					// end of that entry.
					while ((read = zipInputStream.read(buffer)) != -1) { 
						bufout.write(buffer, 0, read); 
					} 
					bufout.close(); 
					fout.close(); 
				} 
			}
			try {
				zipInputStream.closeEntry();
				zipInputStream.close();
			} catch(Exception ee) {
				ee.printStackTrace();
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	@Override
	protected void onProgressUpdate(StructZipFile... values) {
		super.onProgressUpdate(values);
		// The percentage is computed in floating point and then truncated, so entry 3 of 12 gives
		// 25.
		int Percent = (int) (FileUnzipping.Index * 100.0 / MaxSize);
		OnUpdate(Percent);
	}
	
	@Override
	protected void onPostExecute(Integer result) {		
		super.onPostExecute(result);
		OnFinish(result);
	}
	
	public abstract void OnFinish(int Result);
	public abstract void OnUpdate(int Percent);
}
