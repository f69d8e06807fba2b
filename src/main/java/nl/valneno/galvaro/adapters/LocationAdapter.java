/*
 * Pages through a contact block's locations, one DealerFragment per location, each titled with its
 * name. A fragment is created the first time its position is requested and then cached in an array
 * sized by the location count at construction. getItem and getFragmentAtPosition therefore share
 * one instance per position.
 */
package nl.valneno.galvaro.adapters;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import nl.valneno.galvaro.DealerFragment;
import nl.valneno.galvaro.blocks.ContactBlock;

public class LocationAdapter extends FragmentPagerAdapter {

	private ContactBlock	contactBlock;
	private DealerFragment[]	fragments;

	public LocationAdapter(FragmentManager fm, Context context, ContactBlock contactBlock) {

		super(fm);

		this.fragments = new DealerFragment[contactBlock.getLocations().size()];
		this.contactBlock = contactBlock;
	}

	public DealerFragment getFragmentAtPosition(int position) {
		DealerFragment f = fragments[position];
		// A null slot means the fragment has not been built yet, so the location at the same
		// position is wrapped in a new fragment and stored in that slot.
		if (f == null && contactBlock.getLocations() != null) {
			f = DealerFragment.newInstance(contactBlock.getLocations().get(position));
			fragments[position] = f;
		}
		return f;
	}

	@Override
	public DealerFragment getItem(int position) {
		return getFragmentAtPosition(position);
	}

	@Override
	public int getCount() {
		return contactBlock.getLocations().size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return contactBlock.getLocations().get(position).getName();
	}
}
