/*
 * Pages a ViewPager through a fixed list of prebuilt views. Each page is the list item at its
 * position, added to the container when shown and removed when dropped. Because the page view
 * itself is returned as the key, isViewFromObject is a plain identity check.
 */
package dev.cyvinia.nstatusrus;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SamplePagerAdapter extends PagerAdapter
{
	private ArrayList<View> pages;

	public SamplePagerAdapter(ArrayList<View> pages)
	{
		this.pages = pages;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
