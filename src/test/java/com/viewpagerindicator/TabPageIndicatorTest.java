/*
 * Builds a three-page pager with a TabPageIndicator bound to it. It checks that the tabs mirror
 * the adapter's titles and icons, and that selection follows both tab taps and page changes made
 * on the pager.
 */
package com.viewpagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnerel.commonlibrary.R;
import com.welnerel.commonlibrary.views.IconPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabPageIndicatorTest {

	/**
	 * Three pages share one icon and are titled 页0 to 页2; each page is a bare View that is also
	 * its own key, so isViewFromObject compares identity.
	 */
	static class Pages extends PagerAdapter implements IconPagerAdapter {
		public int getCount() { return 3; }
		public int getIconResId(int index) { return R.drawable.male; }
		public CharSequence getPageTitle(int position) { return "页" + position; }
		public boolean isViewFromObject(View view, Object object) { return view == object; }
		public Object instantiateItem(ViewGroup container, int position) {
			View v = new View(container.getContext());
			container.addView(v);
			return v;
		}
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Test
	public void tabsFollowPagerAndTapsSwitchPages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new Pages());
		TabPageIndicator indicator = new TabPageIndicator(activity);
		root.addView(indicator);
		root.addView(pager);
		activity.setContentView(root);
		indicator.setTitlePosition(3);
		indicator.setViewPager(pager);

		// The indicator's first child holds the tabs, one per page in adapter order.
		ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		TextView tab2 = (TextView) tabs.getChildAt(2);
		assertEquals("页2", tab2.getText().toString());
		// getCompoundDrawables returns left, top, right and bottom, so index 1 is the top slot and
		// 3 the bottom slot.
		Drawable[] icons = tab2.getCompoundDrawables();
		assertNotNull(icons[1]);   // 标题在下：图标在上
		assertNull(icons[3]);
		// The pager starts on item 0, so the first tab is selected before any tap.
		assertTrue(tabs.getChildAt(0).isSelected());

		tab2.performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tab2.isSelected());

		// Moving the pager directly also moves the selection and clears it from the tab picked
		// before.
		pager.setCurrentItem(1);
		assertTrue(tabs.getChildAt(1).isSelected());
		assertEquals(false, tab2.isSelected());
	}
}
