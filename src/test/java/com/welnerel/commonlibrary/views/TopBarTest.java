package com.welnerel.commonlibrary.views;

import static org.junit.Assert.assertEquals;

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
		assertEquals(View.VISIBLE, bar.findViewById(R.id.topBarLeftBtn).getVisibility());
		assertEquals(View.VISIBLE, bar.getRightBtn().getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.topBarRightImgBtn).getVisibility());
	}
}
