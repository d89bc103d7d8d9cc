/*
 * Builds one equal-width TextView tab per adapter page inside a horizontally scrolling
 * LinearLayout and keeps the selection in sync both ways. A tab click sets the pager's item, and
 * the pager's onPageSelected recolours the tabs and scrolls the chosen one toward the centre. Tabs
 * are rebuilt from scratch whenever the pager or the title position changes, so setTitlePosition
 * and setViewPager can be called in either order.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnerel.commonlibrary.R;
import com.welnerel.commonlibrary.views.IconPagerAdapter;

/**
 * 与 ViewPager 联动的标签栏：每页一个标签（适配器的图标 + 页标题），点标签切到该页，翻页时选中对应标签。
 * setTitlePosition 取标题相对图标的方位，编号同 TextView 复合图片的顺序：0 左、1 上、2 右、3 下。
 * LamicPhoneActivity 用 3：图标在上、标题在下的底部导航。
 */
public class TabPageIndicator extends HorizontalScrollView
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private int mTitlePosition = 3;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the tab row to the full width when the tabs would be narrower.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTitlePosition(int position) {
        mTitlePosition = position;
        buildTabs();
    }

    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
        // ViewPager holds a single listener through this setter, so any listener set earlier this
        // way is replaced.
        pager.setOnPageChangeListener(this);
        buildTabs();
    }

    private void buildTabs() {
        mTabLayout.removeAllViews();
        // Before setViewPager, or with no adapter, the row is simply left empty.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            if (adapter instanceof IconPagerAdapter) {
                // 图标放在标题的对侧
                Drawable[] icons = new Drawable[4];
                // Example: position 3 (title below) puts the icon at (3 + 2) % 4 = 1, the top
                // slot.
                icons[(mTitlePosition + 2) % 4] = getResources().getDrawable(((IconPagerAdapter) adapter).getIconResId(i));
                tab.setCompoundDrawablesWithIntrinsicBounds(icons[0], icons[1], icons[2], icons[3]);
            }
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the row equally: four tabs on 1080 px get 270 px each.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? R.color.tabText_selected_color : R.color.tabText_color));
            tab.setBackgroundResource(selected ? R.color.tabText_selected_bg : R.color.transparent);
            if (selected) {
                // Example: a tab at left 540 that is 270 px wide, in a 1080 px view, scrolls to
                // 540 - 405 = 135; the scroll view clamps out-of-range values.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the boxed page index from buildTabs; the pager then reports the change
        // back through onPageSelected.
        mViewPager.setCurrentItem((Integer) v.getTag());
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
