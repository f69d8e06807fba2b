/*
 * Pages through an entity's views, one WebViewFragment per view, each page titled with its view's
 * name. Every fragment is created in the constructor and kept in an array, so getItem and
 * getFragmentAtPosition return the same instance for a given position.
 */
package nl.valneno.galvaro.adapters;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import nl.valneno.galvaro.WebViewFragment;
import nl.valneno.galvaro.models.Entity;

public class EntityContentAdapter extends FragmentPagerAdapter {

	private Entity				entity;
	private WebViewFragment[]	fragments;

	public EntityContentAdapter(FragmentManager fm, Context context, Entity entity) {

		super(fm);

		// The array is sized from the entity's view list, and getCount reads that list again, so
		// the list must keep its size after construction or positions stop matching the array.
		this.fragments = new WebViewFragment[entity.getEntityView().getViews().size()];
		this.entity = entity;

		for (int i = 0; i < entity.getEntityView().getViews().size(); i++) {
			fragments[i] = WebViewFragment.newInstance(entity.getEntityView().getViews().get(i));
		}
	}

	public WebViewFragment getFragmentAtPosition(int position) {
		return fragments[position];
	}

	@Override
	public WebViewFragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return entity.getEntityView().getViews().size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return entity.getEntityView().getViews().get(position).getName();
	}
}
