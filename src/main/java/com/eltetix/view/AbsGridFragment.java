package com.eltetix.view;

import android.widget.AbsListView;
import android.widget.GridView;

import com.eltetix.lib.Utils;

/** A grid of the loaded entries: Init sets adapter and gridView. */
public abstract class AbsGridFragment extends AbsDataFragment {
	/** One column's width in pixels, set by InitItemSize; GridAdapter sizes its icons from it. */
	public static int ColumnWidth;
	protected GridView gridView;

	/** Both callers pass false for AutoStart, and nothing reads it. */
	public AbsGridFragment(boolean AutoStart) {
	}

	@Override
	AbsListView DataView() {
		return gridView;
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
