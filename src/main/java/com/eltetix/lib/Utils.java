package com.eltetix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;

import com.eltetix.model.AdsObject;

import java.io.File;

public class Utils {
	/** The app's server and the campaign config's folder, each with its trailing slash. */
	public static String URL, URL_CAMPAIGN;
	public static AdsObject Facebook, Admob, Appnext, Startapp;
	/** Counts the user's steps: each hall load adds 3, each page swipe 1. */
	public static int Event = 0;

	public static Point GetScreenSize(Activity activity) {
		Point Size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(Size);
		return Size;
	}

	public static void OpenUrl(Activity activity, String Url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url)));
	}

	/**
	 * Opens a store page: Url as it is, or, when it is a bare package name, that app's page.
	 */
	public static void OpenStore(Activity activity, String Url) {
		OpenUrl(activity, Url.contains("://") ? Url : "market://details?id=" + Url);
	}

	/** Safe from any thread: the toast is shown on the UI thread. */
	public static void Toast(final Activity activity, final String Message, final boolean Long) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				android.widget.Toast.makeText(activity, Message,
						Long ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Safe from any thread: the dialog is shown on the UI thread. */
	public static void ShowOkDialog(final Activity activity, final String Title, final String Message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(Title).setMessage(Message).setPositiveButton("OK", null).show();
			}
		});
	}

	public static void Share(Activity activity, String Title, String Text) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, Text);
		activity.startActivity(Intent.createChooser(share, Title));
	}

	public static void Rate(Activity activity) {
		OpenStore(activity, activity.getPackageName());
	}

	/** A random int from Min to Max, both included. */
	public static int Random(int Min, int Max) {
		return Min + new java.util.Random().nextInt(Max - Min + 1);
	}

	/** Deletes everything in Dir, which stays; a missing Dir is left as it is. */
	public static void DeleteAllFile(File Dir) {
		File[] Files = Dir.listFiles();
		if (Files == null)
			return;
		for (File file : Files) {
			if (file.isDirectory())
				DeleteAllFile(file);
			file.delete();
		}
	}
}
