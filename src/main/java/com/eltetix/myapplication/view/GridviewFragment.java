/*
 * Shows the grid screen: inflates grid_layout and, in Init, builds a GridAdapter and finds
 * grid_view, with an item size of 200 passed to InitItemSize. When destroyed, it restores the app
 * name as the title.
 */
package com.eltetix.myapplication.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eltetix.myapplication.R;
import com.eltetix.myapplication.controller.GridAdapter;
import com.eltetix.view.AbsActivity;
import com.eltetix.view.AbsGridFragment;

public class GridviewFragment extends AbsGridFragment {

	public GridviewFragment(boolean AutoStart) {
		super(AutoStart);
	}

	@Override
	protected void Init() {
		adapter = new GridAdapter((AbsActivity) getActivity());
		// The grid is looked up through the activity, so the fragment's layout must already be
		// attached when Init runs.
		gridView = (GridView) getActivity().findViewById(R.id.grid_view);	
		InitItemSize(200);
	}

	@Override
	protected View OnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.grid_layout, container, false);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		SetTitle(getString(R.string.app_name));
	}
}
