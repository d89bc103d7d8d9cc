/*
 * Builds TopBar and BottomBar from the application context and checks what they inflate: the title
 * text, which top buttons show, and a bottom key's listener and selection.
 */
package com.welnerel.commonlibrary.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.welnerel.commonlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopBarTest {

	@Test
	public void inflatesLibraryLayoutWithTitleAndButtons() {
		TopBar bar = new TopBar(RuntimeEnvironment.getApplication());
		bar.setTitle(R.string.cashier);
		bar.setShowRightBtn(true);
		assertEquals("收款", ((TextView) bar.findViewById(R.id.topBarTitle)).getText().toString());
		// The left button is visible without any setter call.
		assertEquals(View.VISIBLE, bar.findViewById(R.id.topBarLeftBtn).getVisibility());
		assertEquals(View.VISIBLE, bar.getRightBtn().getVisibility());
		// Showing the right button affects only the text button; the image button stays gone.
		assertEquals(View.GONE, bar.findViewById(R.id.topBarRightImgBtn).getVisibility());
	}

	// 按序号设的底栏监听照样运行，被点的键仍被选中
	@Test
	public void bottomBarListenerKeepsSelection() {
		BottomBar bar = new BottomBar(RuntimeEnvironment.getApplication());
		StringBuilder clicks = new StringBuilder();
		// Index 1 is the middle key, bottomBtnMiddle.
		bar.setOnClickListener(1, v -> clicks.append("middle"));
		bar.findViewById(R.id.bottomBtnMiddle).performClick();
		assertEquals("middle", clicks.toString());
		assertTrue(bar.findViewById(R.id.bottomBtnMiddle).isSelected());
	}
}
