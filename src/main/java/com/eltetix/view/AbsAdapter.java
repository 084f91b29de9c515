/*
 * An adapter base that reads its count and items straight from the shared Data.ObjectList2 and
 * uses positions as ids. getView goes to the subclass's GetView, which can inflate rows with the
 * inflater made from the activity.
 */
package com.eltetix.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eltetix.lib.Data;

/** An adapter over Data.ObjectList2. */
public abstract class AbsAdapter extends BaseAdapter {
	protected AbsActivity activity;
	protected LayoutInflater inflater;

	public AbsAdapter(AbsActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// Read on each call, so the count follows whatever ObjectList2 holds at that moment.
		return Data.ObjectList2.size();
	}

	@Override
	public Object getItem(int position) {
		return Data.ObjectList2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		return GetView(position, view, parent);
	}

	protected abstract View GetView(int position, View view, ViewGroup parent);
}
