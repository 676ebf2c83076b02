/*
 * Hosts ContactListFragment and holds the statics that the fragment and its dialog listeners
 * share.
 */
package com.selnevio.xkt.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.selnevio.model.ActivityDetail;
import com.selnevio.xkt.activity.R;

import java.util.List;

public class PeopleListFragmentSupport extends SherlockFragmentActivity {

	/**
	 * Set by ContactListFragment.onActivityResult before the save or merge dialog is shown;
	 * SaveContactListener and MergeContactListener read its name, phones and email.
	 */
	static ActivityDetail currentContact;
	
	private Fragment fragment;
	private android.support.v4.app.FragmentTransaction fragmentTransaction;

	/**
	 * SignupList entries returned by ContactUtils.queryContactsByName for currentContact's name;
	 * MergeContactListener lists them in this order.
	 */
	static List contacts;
	public static PeopleListFragmentSupport instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and the content view, so the views are created
		// with it.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peoplelist_app);
		if (savedInstanceState == null) {
			fragment = new ContactListFragment();
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.peoplelist_app_fragment, fragment).commit();
		}
		// The static instance is overwritten by every newly created activity and cleared when that
		// activity is destroyed.
		instance = this;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
