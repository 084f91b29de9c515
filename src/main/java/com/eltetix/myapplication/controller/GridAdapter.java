/*
 * Binds each entry of Data.ObjectList2 to a grid cell. GetView inflates a new cell or reuses a
 * recycled one, sizes its image and spinner from AbsGridFragment.ColumnWidth, sets the title, and
 * starts a Picasso load of the entry's Icon URL whose callback hides the spinner. A tap on an ad
 * entry opens its Image URL; a tap on any other entry replaces R.id.fragment with a PageFragment
 * for that position on the back stack and then calls activity.ShowAds.
 */
package com.eltetix.myapplication.controller;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltetix.lib.Data;
import com.eltetix.lib.Debug;
import com.eltetix.lib.Utils;
import com.eltetix.myapplication.R;
import com.eltetix.myapplication.model.CocBase;
import com.eltetix.myapplication.view.PageFragment;
import com.eltetix.view.AbsActivity;
import com.eltetix.view.AbsAdapter;
import com.eltetix.view.AbsGridFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class GridAdapter extends AbsAdapter {

	public GridAdapter(AbsActivity activity) {
		super(activity);
	}
	
	/**
	 * Holds the cell's child views, found once at inflation and kept in the view's tag so recycled
	 * cells skip findViewById.
	 */
	public class ViewHolder {
		TextView Title;
		ImageView ImageIcon;
		ProgressBar Progress;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	protected View GetView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no recycled cell is available; otherwise the holder saved in the tag
		// is reused.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.grid_item, null);
			holder.Title = (TextView) view.findViewById(R.id.grid_item_title);
			holder.ImageIcon = (ImageView) view.findViewById(R.id.grid_item_image);
			holder.Progress = (ProgressBar) view.findViewById(R.id.grid_item_progress);		
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		int ImageIconWidth, ImageIconHeight;
		ImageIconWidth = AbsGridFragment.ColumnWidth;
		// The height is the column width minus 60 pixels, so a ColumnWidth of 200 gives a 200x140
		// image box, and the spinner gets the same box.
		ImageIconHeight = ImageIconWidth - 60;		
		holder.ImageIcon.getLayoutParams().width = ImageIconWidth;
		holder.ImageIcon.getLayoutParams().height = ImageIconHeight;
		holder.Progress.getLayoutParams().width = ImageIconWidth;
		holder.Progress.getLayoutParams().height = ImageIconHeight;
		// The spinner is shown on every bind because a recycled cell may have hidden it after an
		// earlier load.
		holder.Progress.setVisibility(View.VISIBLE);
		CocBase object = (CocBase) Data.ObjectList2.get(position);
		// The color is reset to black because a recycled cell may still be blue from an earlier ad
		// entry.
		holder.Title.setTextColor(Color.BLACK);
		holder.Title.setText("" + object.Name);
		boolean IconNull = object.Icon == null || object.Icon.length() <= 0;	
		if (!IconNull) {
			final String Url = object.Icon;
			// The image is resized to the cell box and center-cropped so it fills it; a failed
			// load shows R.drawable.icon.
			Picasso.with(activity)
				.load(Url)
				.resize(ImageIconWidth, ImageIconHeight)
				.error(R.drawable.icon)		
				.centerCrop()
				.into(holder.ImageIcon, new Callback() {			
		    		@Override
		    	    public void onSuccess() {
		    	    	holder.Progress.setVisibility(View.INVISIBLE);
		    	    	// Ad titles turn blue only once their icon has loaded.
		    	    	if(object.IsAds) {
		    	    		holder.Title.setTextColor(Color.BLUE);
		    	    	}
		    	    }   	    
		    		@Override
		    	    public void onError() {
		    	    	Debug.Log("Error: " + Url);
		    	    	holder.Progress.setVisibility(View.INVISIBLE);
		    	     }    
			});			
		} else {
			// No icon to load: the spinner goes and a recycled view drops its old icon.
			Picasso.with(activity).cancelRequest(holder.ImageIcon);
			holder.ImageIcon.setImageResource(R.drawable.icon);
			holder.Progress.setVisibility(View.INVISIBLE);
		}
		view.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only ad entries with a non-empty Image open a URL; an ad with an empty Image
				// falls through to the page screen like any other entry.
				if(object.IsAds && object.Image.length() > 0) {
					Utils.OpenUrl(activity, object.Image);
					
				}
				else {
					FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment, new PageFragment(position), "");
					transaction.addToBackStack(null);					
					// This commits even after the activity has saved its state, in which case the
					// transaction is not kept across a restore.
					transaction.commitAllowingStateLoss();
					activity.ShowAds();
				}				
			}
		});
		return view;
	}

}
