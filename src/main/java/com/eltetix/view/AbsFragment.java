package com.eltetix.view;

import android.support.v4.app.Fragment;

public class AbsFragment extends Fragment {

	public void SetTitle(String Title) {
		((AbsActivity) getActivity()).SetTitle(Title);
	}

	/** True while this fragment is added and not being removed, so its screen is the one shown. */
	public boolean isFragmentUIActive() {
		return isAdded() && !isRemoving();
	}
}
