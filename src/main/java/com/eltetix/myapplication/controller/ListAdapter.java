/*
 * Binds each entry of Data.ObjectList2 to a list row showing title, vote count and user, with an
 * icon sized from the screen width. GetView reuses the holder stored in a recycled row's tag,
 * resets the spinner and title color, and starts a Picasso load of the entry's Icon URL only when
 * one is set. A tap on an ad entry with an Image passes that Image to Utils.OpenStore; a tap on
 * any other entry replaces R.id.fragment with a PageFragment for that position on the back stack
 * and calls activity.ShowAds.
 */
package com.eltetix.myapplication.controller;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ListAdapter extends AbsAdapter {

	public ListAdapter(AbsActivity activity) {
		super(activity);
	}
	
	/**
	 * Holds the row's child views, found once at inflation and kept in the view's tag for reuse.
	 */
	public class ViewHolder {
		TextView Title;
		TextView Vote;
		TextView User;
		ImageView ImageIcon;
		ProgressBar Progress;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	protected View GetView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_item, null);
			holder.Title = (TextView) view.findViewById(R.id.list_item_title);
			holder.Vote = (TextView) view.findViewById(R.id.list_item_vote);
			holder.User = (TextView) view.findViewById(R.id.list_item_user);
			holder.ImageIcon = (ImageView) view.findViewById(R.id.list_item_image);
			holder.Progress = (ProgressBar) view.findViewById(R.id.grid_item_progress);		
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Point Size = Utils.GetScreenSize(activity);
		int ImageIconWidth, ImageIconHeight;
		ImageIconWidth = Size.x / 5;
		// The width is a fifth of the screen width and the height two thirds of that, using
		// integer division, so a 1080-pixel-wide screen gives 216x144.
		ImageIconHeight = ImageIconWidth * 2 / 3;
		holder.ImageIcon.getLayoutParams().width = ImageIconWidth;
		holder.ImageIcon.getLayoutParams().height = ImageIconHeight;
		holder.Progress.getLayoutParams().width = ImageIconWidth;
		holder.Progress.getLayoutParams().height = ImageIconHeight;
		// The spinner is shown on every bind because a recycled row may have hidden it.
		holder.Progress.setVisibility(View.VISIBLE);		
		CocBase object = (CocBase) Data.ObjectList2.get(position);
		// The color is reset to black because a recycled row may be blue from an earlier ad entry.
		holder.Title.setTextColor(Color.BLACK);
		holder.Title.setText("" + object.Name);
		// Vote is concatenated to a string because TextView.setText(int) would treat the number as
		// a resource id.
		holder.Vote.setText("" + object.Vote);
		holder.User.setText("" + object.User);
		boolean IconNull = object.Icon == null || object.Icon.length() <= 0;	
		if (!IconNull) {
			final String Url = object.Icon;
			// The image is resized to the row box and center-cropped; a failed load shows
			// R.drawable.icon.
			Picasso.with(activity)
				.load(Url)
				.resize(ImageIconWidth, ImageIconHeight)
				.error(R.drawable.icon)		
				.centerCrop()
				.into(holder.ImageIcon, new Callback() {			
		    		@Override
		    	    public void onSuccess() {
		    	    	holder.Progress.setVisibility(View.INVISIBLE);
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
		}		
		view.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Ad entries with an empty Image go to the page screen like ordinary entries.
				if(object.IsAds && object.Image.length() > 0) {
					Utils.OpenStore(activity, object.Image);
				}
				else {
					FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment, new PageFragment(position), "");
					transaction.addToBackStack(null);					
					// This commits even after state is saved, in which case the transaction is
					// lost on restore.
					transaction.commitAllowingStateLoss();
					activity.ShowAds();
				}				
			}
		});
		return view;
	}

}
