/*
 * Launch screen of the app. On Android M and later it first asks for phone-state, camera and
 * storage permissions, then plays a welcome GIF for 5000 ms. After that delay it either opens
 * LamicPhoneActivity directly or, when LauncherApplication reports a first start, removes the GIF
 * and shows a three-page ViewPager guide. The guide's last page leads on to LamicPhoneActivity
 * either by a tap on its front_cover_3 view or by dragging on it once it has settled. Both paths
 * go through startLamicPhone, which also finishes this activity.
 */
package com.mirolio.ncmerchant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.launcher2.LauncherApplication;
import com.mirolio.ncmerchant.views.GifMovieView;

import java.lang.ref.WeakReference;

/*
* 整个程序入口,首次启动时显示引导页,否则直接进入主页面
*/
public class FrontCover extends Activity {
	private static final String TAG = "FrontCover";

	private GifMovieView gifMovieView;
	private LinearLayout welcomeView;

	private ViewPager mPager;
	/**
	 * Holds the adapter only weakly; after setAdapter, the ViewPager keeps the strong reference
	 * that holds it alive.
	 */
	private WeakReference<CoverPagerAdapter> pagerAdapter;
	private final PageChangeListener mPageChangeListener = new PageChangeListener();

	/**
	 * Set inside the delayed runnable; startLamicPhone and CoverPagerAdapter.getCount read it, and
	 * the guide only exists after it has been set.
	 */
	private boolean isFirstStart;

	/**
	 * Set by the tap on the last page and by the drag trigger, but only the drag trigger checks
	 * it, so repeated scroll callbacks start the next activity once.
	 */
	private boolean hasStartMainActivity = false;

	private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // If any one of the four permissions is missing, all four in perms are requested;
            // otherwise the launch runs at once.
            if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(perms, REQUEST_PERMISSION);
            } else {
                doLaunchApp();
            }
        }else{
            doLaunchApp();
        }

    }

    private static final int REQUEST_PERMISSION = 1009;
    private String[] perms = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == REQUEST_PERMISSION) {
            for(int i = 0 ; i < permissions.length && i < grantResults.length ; i++) {
                Log.d(TAG, "permissions="+permissions+" granted="+grantResults[i]);
            }

            // The launch goes ahead whatever the grant results are; the loop only logs them.
            doLaunchApp();
        }
    }

    private void doLaunchApp() {
        // The layout is set here rather than in onCreate, so no content view exists while the
        // permission request is pending.
        setContentView(R.layout.front_cover);

        welcomeView = (LinearLayout)findViewById(R.id.welcomeView);
        
        loadGifView();
        
        handler.postDelayed(new Runnable(){
                @Override
				public void run() {
					// Read when the runnable fires, 5000 ms after doLaunchApp, not at onCreate.
					isFirstStart = LauncherApplication.isFirstStart();

					if (!isFirstStart) {
						startLamicPhone();
					} else {
                        unLoadGifView();

                        mPager = (ViewPager)findViewById(R.id.pager);
                        mPager.setVisibility(View.VISIBLE);

                        // The adapter is created only on a first start, so its getCount always
                        // sees isFirstStart as true and reports 3 pages.
                        pagerAdapter = new WeakReference<CoverPagerAdapter>(new CoverPagerAdapter(mPager));
                        mPager.setAdapter(pagerAdapter.get());
                        mPager.setOnPageChangeListener(mPageChangeListener);
					}
				}
        }, 5000);
    }
    
    private void loadGifView(){
    	gifMovieView = new GifMovieView(this);
        gifMovieView.setMovieResource(R.drawable.welcome_gif);
        welcomeView.addView(gifMovieView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    
    private void unLoadGifView(){
    	if(gifMovieView != null){
    		gifMovieView.setPaused(true);
    		gifMovieView.setMovie(null);
    		welcomeView.removeView(gifMovieView);
    		welcomeView.setVisibility(View.GONE);
    		gifMovieView = null;
    	}
    }

    @Override
    protected void onDestroy(){
    	// Cancels the pending splash step and releases the GIF if the activity is destroyed
    	// before the 5000 ms delay has run.
    	handler.removeCallbacksAndMessages(null);
    	unLoadGifView();
    	super.onDestroy();
    }

    /**
     * setFirstStart is called only when the guide was shown. finish removes this screen, so going
     * back from LamicPhoneActivity does not return here.
     */
    void startLamicPhone() {
        if (isFirstStart) {
            LauncherApplication.setFirstStart();
        }
        Intent intent = new Intent(FrontCover.this, LamicPhoneActivity.class);
        startActivity(intent);
        FrontCover.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * -1 means there has been no scroll callback since the last page selection.
         */
        int lastPosition = -1;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.d(TAG, "onPageScrolled " + position + " positionOffset=" +positionOffset + " positionOffsetPixels=" +positionOffsetPixels);
            // Fires on the second consecutive callback that reports page 2 at zero offset and zero
            // pixels, that is, with the last page at rest. The first such callback only records
            // lastPosition, because onPageSelected reset it to -1.
            if( !hasStartMainActivity && position == 2 && lastPosition == 2 && positionOffset == 0.0 && positionOffsetPixels == 0 ) {
                hasStartMainActivity = true;
                startLamicPhone();
            }
            lastPosition = position;
        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected " + position);
            lastPosition = -1;
            if( position == 3 ) {
                startLamicPhone();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d(TAG, "onPageScrollStateChanged " + state);
        }
    }

    private class CoverPagerAdapter extends PagerAdapter {
        private View view1;
        private View view2;
        private View view3;

        /**
         * All three page views are inflated once here and reused for the adapter's life. cover_3's
         * front_cover_3 view is made clickable, so a tap on it opens the next screen.
         */
        public CoverPagerAdapter(ViewPager parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view1 = inflater.inflate(R.layout.cover_1, parent, false);
            view2 = inflater.inflate(R.layout.cover_2, parent, false);

            view3 = inflater.inflate(R.layout.cover_3, parent, false);
            View front3 = view3.findViewById(R.id.front_cover_3);
            front3.setClickable(true);
            front3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        hasStartMainActivity = true;
                        startLamicPhone();
                }
            });
        }

        @Override
        public int getCount() {
            return isFirstStart ? 3 : 1;
        }

        @Override
        public void startUpdate(View container) {
        }

        /**
         * Returns the page view itself as the page key; isViewFromObject matches it by identity,
         * and destroyItem removes that same view.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            View page = null;
            switch(position) {
                case 0:
                    page = view1;
                    break;
                case 1:
                    page = view2;
                    break;
                case 2:
                    page = view3;
                    break;
                case 3:
                    page = view3;
                    break;
                default:
                    page = view1;
            }

            ((ViewGroup) container).addView(page);
            return page;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
            // Runs after every pager update and sets the window background to transparent each
            // time.
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    };

    @Override
    protected void onResume(){
    	super.onResume();
    	// JPushInterface is told of each resume here and each pause in onPause.
    	JPushInterface.onResume(this);
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	JPushInterface.onPause(this);
    }
}
