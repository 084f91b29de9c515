package com.eltetix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.eltetix.lib.Data;

/**
 * The base of AbsGridFragment and AbsListFragment: Init sets adapter and the view, which then
 * shows Data.ObjectList's entries, copied to Data.ObjectList2 in the same order.
 */
abstract class AbsDataFragment extends AbsFragment {
	protected AbsAdapter adapter;

	protected abstract void Init();

	protected abstract View OnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/** The grid or list that Init found. */
	abstract AbsListView DataView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return OnCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Init();
		Data.ObjectList2.clear();
		Data.ObjectList2.addAll(Data.ObjectList);
		DataView().setAdapter(adapter);
	}
}
