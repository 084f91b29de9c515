package com.eltetix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eltetix.lib.Utils;

/** A grid of the loaded entries: Init sets adapter and gridView, then the grid shows them. */
public abstract class AbsGridFragment extends AbsFragment {
	/** One column's width in pixels, set by InitItemSize; GridAdapter sizes its icons from it. */
	public static int ColumnWidth;
	protected AbsAdapter adapter;
	protected GridView gridView;

	/** Both callers pass false for AutoStart, and nothing reads it. */
	public AbsGridFragment(boolean AutoStart) {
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
		ShowData(gridView, adapter);
	}

	/** Fits as many columns of at least ItemSize pixels as the screen's width holds, one at least. */
	protected void InitItemSize(int ItemSize) {
		int Width = Utils.GetScreenSize(getActivity()).x;
		int Columns = Math.max(1, Width / ItemSize);
		ColumnWidth = Width / Columns;
		gridView.setNumColumns(Columns);
		gridView.setColumnWidth(ColumnWidth);
	}
}
