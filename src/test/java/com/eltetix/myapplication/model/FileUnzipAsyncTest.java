/*
 * Tests FileUnzipAsync in two ways: unpacking a small zip into a temporary folder, and pointing it
 * at a zip that does not exist. The OnFinish results and OnUpdate percents are collected in lists.
 */
package com.eltetix.myapplication.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUnzipAsyncTest {
	@Rule
	public TemporaryFolder Folder = new TemporaryFolder();

	/**
	 * Filled by the task's callbacks; an empty Results means the task has not finished.
	 */
	final List<Integer> Results = new ArrayList<>(), Percents = new ArrayList<>();

	void Unzip(String Zip, File Target) throws Exception {
		new FileUnzipAsync(Zip, Target.getPath()) {
			@Override
			public void OnFinish(int Result) {
				Results.add(Result);
			}

			@Override
			public void OnUpdate(int Percent) {
				Percents.add(Percent);
			}
		}.execute();
		// Polls at most 200 times, sleeping so the background work can go on and idling the main
		// looper so that posted callbacks run.
		for (int i = 0; i < 200 && Results.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void UnpacksZipReportingProgressThenFinishesWithOne() throws Exception {
		File Zip = Folder.newFile("bases.zip");
		try (ZipOutputStream Output = new ZipOutputStream(new FileOutputStream(Zip))) {
			// A directory entry comes first, so the extractor also meets a name that ends in a
			// slash.
			Output.putNextEntry(new ZipEntry("hall4/"));
			Output.putNextEntry(new ZipEntry("hall4/base.txt"));
			Output.write("ring".getBytes("UTF-8"));
		}
		File Target = Folder.newFolder("out");
		Unzip(Zip.getPath(), Target);
		// Exactly one finish, with result 1.
		assertEquals("[1]", Results.toString());
		assertEquals("ring", new String(Files.readAllBytes(new File(Target, "hall4/base.txt").toPath()), "UTF-8"));
		// The last progress report is 100.
		assertEquals(100, (int) Percents.get(Percents.size() - 1));
	}

	@Test
	public void MissingZipFinishesWithZero() throws Exception {
		Unzip(new File(Folder.getRoot(), "missing.zip").getPath(), Folder.getRoot());
		// A missing zip still finishes exactly once, with 0.
		assertEquals("[0]", Results.toString());
	}
}
