package com.eltetix.myapplication;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.eltetix.lib.Data;
import com.eltetix.model.AbsObject;
import com.eltetix.myapplication.view.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppServer;

/**
 * Starts the app in its host here, Robolectric, against the server stand-in: the splash runs on to
 * the main screen, which shows Hall 4. Prints the title and the grid's entries and writes the
 * screen to target/screen.png. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void Run() throws Exception {
		AppServer.Start();
		MainActivity main = AppTest.StartMain();
		System.out.println("Title: " + main.getSupportActionBar().getTitle());
		for (AbsObject Entry : Data.ObjectList2)
			System.out.println("  " + Entry.Name);
		final GridView Grid = main.findViewById(R.id.grid_view);
		AppTest.WaitFor(() -> Grid.getChildCount() > 0
				&& ((ImageView) Grid.getChildAt(0).findViewById(R.id.grid_item_image)).getDrawable() != null);
		View Screen = main.getWindow().getDecorView();
		Bitmap Picture = Bitmap.createBitmap(Screen.getWidth(), Screen.getHeight(), Bitmap.Config.ARGB_8888);
		Screen.draw(new Canvas(Picture));
		try (FileOutputStream Output = new FileOutputStream("target/screen.png")) {
			Picture.compress(Bitmap.CompressFormat.PNG, 100, Output);
		}
		System.out.println("Screen: target/screen.png");
	}
}
