package com.eltetix.view;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.eltetix.lib.Data;

public class AbsFragment extends Fragment {

	public void SetTitle(String Title) {
		((AbsActivity) getActivity()).SetTitle(Title);
	}

	/** True while this fragment is added and not being removed, so its screen is the one shown. */
	public boolean isFragmentUIActive() {
		return isAdded() && !isRemoving();
	}

	/** Shows Data.ObjectList's entries through Adapter, copied to Data.ObjectList2 in the same order. */
	protected void ShowData(AbsListView View, AbsAdapter Adapter) {
		Data.ObjectList2.clear();
		Data.ObjectList2.addAll(Data.ObjectList);
		View.setAdapter(Adapter);
	}
}
