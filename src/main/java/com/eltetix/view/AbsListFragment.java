package com.eltetix.view;

import android.widget.AbsListView;
import android.widget.ListView;

/** A list of the loaded entries: Init sets adapter and listView. */
public abstract class AbsListFragment extends AbsDataFragment {
	protected ListView listView;

	/** Both callers pass false for AutoStart, and nothing reads it. */
	public AbsListFragment(boolean AutoStart) {
	}

	@Override
	AbsListView DataView() {
		return listView;
	}
}
