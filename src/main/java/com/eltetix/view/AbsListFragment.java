package com.eltetix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/** A list of the loaded entries: Init sets adapter and listView, then the list shows them. */
public abstract class AbsListFragment extends AbsFragment {
	protected AbsAdapter adapter;
	protected ListView listView;

	/** Both callers pass false for AutoStart, and nothing reads it. */
	public AbsListFragment(boolean AutoStart) {
	}

	protected abstract void Init();

	protected abstract View OnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return OnCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Init();
		ShowData(listView, adapter);
	}
}
