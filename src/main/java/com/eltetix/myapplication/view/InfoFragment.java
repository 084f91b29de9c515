/*
 * Shows one base from Data.ObjectList in a zoomable image with a spinner and adds Share and Vote
 * actions to the action bar. Share saves the displayed bitmap as a JPEG in a CocMap folder on
 * external storage and offers it, with a store link, through a chooser. Vote raises the local
 * count and sends it to update_vote.php. While open, the title reads "Hall N > name"; when the
 * view is destroyed, it drops back to "Hall N".
 */
package com.eltetix.myapplication.view;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.eltetix.lib.Data;
import com.eltetix.lib.Debug;
import com.eltetix.lib.Utils;
import com.eltetix.model.HttpRequest;
import com.eltetix.model.HttpRequest.HttpRequestCallback;
import com.eltetix.myapplication.R;
import com.eltetix.myapplication.model.CocBase;
import com.eltetix.myapplication.model.ZoomImageView;
import com.eltetix.view.AbsFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class InfoFragment extends AbsFragment {	
	ZoomImageView img;
	ProgressBar Progress;
	Context context;
	
	CocBase object;
	int objectIndex;
	public InfoFragment(Context context, int objectIndex) {
		this.context = context;
		this.objectIndex = objectIndex;
		// The entry is read once at construction, so later changes to the list are not seen by
		// this screen.
		object = (CocBase) Data.ObjectList.get(objectIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.info_layout, container, false);
		return view;
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// The hall number is MenuIndex plus 4, so a MenuIndex of 2 gives "Hall 6 > " followed by
		// the base name.
		SetTitle("Hall " + (MainActivity.MenuIndex + 4) + " > " + object.Name);		
		// Views are looked up through the activity, which works here because onActivityCreated
		// runs after the layout is attached.
		Progress = (ProgressBar) getActivity().findViewById(R.id.image_progress);
		img = (ZoomImageView) getActivity().findViewById(R.id.imgView);		
		Progress.setVisibility(View.VISIBLE);
		// With a null Image no load starts and the spinner stays visible.
		if (object.Image != null) {
			Picasso.with(getActivity()).load(object.Image).into(img, new Callback() {
				@Override
				public void onSuccess() {
					Progress.setVisibility(View.INVISIBLE);
					Debug.Log("Success");
				}
				@Override
				public void onError() {
					Progress.setVisibility(View.INVISIBLE);
					Utils.Toast(getActivity(), "Could not load this base.", true);
				}
			});
		}		
	}	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Both actions use group 0 and id 0, so clearing group 0 first stops a repeated menu
		// creation from adding them twice.
		menu.removeGroup(0);
		menu.add(0, 0, 0, "Share")
		.setIcon(R.drawable.share)
		.setOnMenuItemClickListener(new OnMenuItemClickListener() {
		@Override
			public boolean onMenuItemClick(MenuItem item) {
				try {
					// The cast needs a loaded BitmapDrawable; anything else throws and ends up in
					// the outer error dialog.
					Bitmap bitmap = ((BitmapDrawable)img.getDrawable()).getBitmap();
					File filepath = Environment.getExternalStorageDirectory();
		            File dir = new File(filepath.getAbsolutePath() + "/CocMap/");
		            dir.mkdirs();
		            long time = System.currentTimeMillis();
		            // The millisecond timestamp name means each share writes a new file.
		            File file = new File(dir, time + ".jpg");
		            try {
		            	Intent share = new Intent(Intent.ACTION_SEND);
		    			share.setType("*/*");
		                OutputStream output = new FileOutputStream(file);
		                bitmap.compress(CompressFormat.JPEG, 90, output);
		                output.flush();
		                output.close();	                
		                Uri uri = Uri.fromFile(file);
		                String appPackageName = getActivity().getApplicationInfo().packageName;
		    			String AppLink = "http://play.google.com/store/apps/details?id=" + appPackageName;
		    	        share.putExtra(Intent.EXTRA_STREAM, uri);
		                share.putExtra(Intent.EXTRA_TEXT, "View more Clash of Clan base at here: " + AppLink);
		    			startActivity(Intent.createChooser(share, "Share Base"));
		            } catch (Exception e) {
		                e.printStackTrace();
		                Utils.ShowOkDialog(getActivity(), "Error!", e.getMessage());
		            }
				} catch (Exception ee) {
					Utils.ShowOkDialog(getActivity(), "Error!", ee.getMessage());
				}
				// Returning false leaves the click to the menu's default handling as well.
				return false;
		    }
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 0, 0, "Vote")
		.setIcon(R.drawable.rate)
		.setOnMenuItemClickListener(new OnMenuItemClickListener() {
		@SuppressLint("NewApi")
		@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Ad entries cannot be voted on.
				if(!object.IsAds) {
					// The count is raised locally before the request, whatever the server replies;
					// a Vote of 7 sends vote=8.
					object.Vote++;
					String Url = Utils.URL + "update_vote.php?id=" + object.Id + "&vote=" + object.Vote;					
					HttpRequest request = new HttpRequest(Url, new HttpRequestCallback() {						
						@Override
						public void OnSuccess() {
							
						}						
						@Override
						public void OnError() {
							
						}						
						@Override
						public boolean OnProcess(String Data) {
							// The toast appears only when the response body is "Done", ignoring
							// case.
							if(Data.equalsIgnoreCase("Done")) {
								Utils.Toast(getActivity(), "You voted this base!", false);
							}
							return true;
						}
					});
					request.execute();
				}
				return false;
		    }
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	/**
	 * Registers a JPEG file path with the external MediaStore images table through the DATA
	 * column, stamped with the current time.
	 */
	public static void addImageToGallery(final String filePath, final Context context) {
	    ContentValues values = new ContentValues();
	    values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
	    values.put(Images.Media.MIME_TYPE, "image/jpeg");
	    values.put(MediaStore.MediaColumns.DATA, filePath);
	    context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the base name from the title, keeping the hall number.
		SetTitle( "Hall " + (MainActivity.MenuIndex + 4));
	}
}
