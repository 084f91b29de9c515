package com.eltetix.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetix.lib.Utils;

/**
 * The app's base activity. ShowBanner and ShowAds are a stand-in for the ad networks, which this
 * build leaves out: they only show where an ad would be.
 */
public abstract class AbsActivity extends AppCompatActivity {

	public void SetTitle(String Title) {
		setTitle(Title);
	}

	/** Ad stand-in: a labelled strip in the banner's container. */
	public void ShowBanner(int ContainerId) {
		TextView Banner = new TextView(this);
		Banner.setText("Ad banner");
		Banner.setGravity(Gravity.CENTER);
		Banner.setTextColor(Color.BLACK);
		Banner.setBackgroundColor(Color.LTGRAY);
		((ViewGroup) findViewById(ContainerId)).addView(Banner);
	}

	/** Ad stand-in: a toast where the full-screen ad would show. */
	public void ShowAds() {
		Utils.Toast(this, "Ad", false);
	}

	/** Asks for a rating before leaving: Rate opens the store, Exit closes the activity. */
	public void ShowReviewAndExit() {
		new AlertDialog.Builder(this)
			.setTitle("Exit")
			.setMessage("Do you like this app? Please rate it!")
			.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils.Rate(AbsActivity.this);
				}
			})
			.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();
	}
}
