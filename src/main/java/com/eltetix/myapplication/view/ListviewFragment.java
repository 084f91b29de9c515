/*
 * Shows the list screen: inflates list_layout and, in Init, attaches a ListAdapter to the
 * list_view found in the activity. When destroyed, it puts the app name back as the title.
 */
package com.eltetix.myapplication.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltetix.myapplication.R;
import com.eltetix.myapplication.controller.ListAdapter;
import com.eltetix.view.AbsActivity;
import com.eltetix.view.AbsListFragment;

public class ListviewFragment extends AbsListFragment {

	public ListviewFragment(boolean AutoStart) {
		super(AutoStart);
	}

	@Override
	protected void Init() {
		adapter = new ListAdapter((AbsActivity) getActivity());
		// The list is found through the activity, so the layout must be attached before Init runs.
		listView = (ListView) getActivity().findViewById(R.id.list_view);		
	}

	@Override
	protected View OnCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_layout, container, false);
		return view;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		SetTitle(getString(R.string.app_name));
	}
}
