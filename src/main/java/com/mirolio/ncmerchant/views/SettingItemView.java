package com.mirolio.ncmerchant.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolio.ncmerchant.R;

/**
 * a widget that used in setting page.
 * left is a icon which can be choose show or hide;
 *  right is arrow icon which can be choose show or hide.
 */
public class SettingItemView extends RelativeLayout {
	
	private TextView item_titile;//title
	private TextView item_summary;//content
	private TextView right_text;//the text which is used to instead of the arrow icon
	private ImageView left_icon;//the icon which is used in the left
	private ImageView right_icon;//the icon which is used in the right
	private ImageView reminding_icon;//the red point icon which is used to remaind something
	
	public SettingItemView(Context context) {
		this(context, null);
	}
	
	public SettingItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, R.style.SettingItemStyle);

		// The layout must be inflated before the findViewById calls below, or they return null.
		LayoutInflater.from(context).inflate(R.layout.setting_item_layout, this,
				true);
		item_titile = (TextView) findViewById(R.id.item_titile);
		item_summary = (TextView) findViewById(R.id.item_summary);
		right_text = (TextView) findViewById(R.id.right_text);
		left_icon = (ImageView) findViewById(R.id.left_icon);
		right_icon = (ImageView) findViewById(R.id.right_icon);
		reminding_icon = (ImageView) findViewById(R.id.reminding_icon);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.SettingItemView);

		String title = array.getString(R.styleable.SettingItemView_s_item_titile);
		item_titile.setText(title);
		String righttext = array.getString(R.styleable.SettingItemView_s_right_text);
		right_text.setText(righttext);
		
		// The summary text is read only when s_show_summary is true; otherwise the row is hidden
		// and any s_item_summary value is ignored.
		boolean show_summary = array.getBoolean(R.styleable.SettingItemView_s_show_summary, false);
		if(show_summary){
			String summary = array.getString(R.styleable.SettingItemView_s_item_summary);
			item_summary.setText(summary);
			item_summary.setVisibility(View.VISIBLE);
			
		}else{
			item_summary.setVisibility(View.GONE);
		}
		
		//right icon
		boolean show_right_icon = array.getBoolean(R.styleable.SettingItemView_s_show_right_icon, false);
		if(show_right_icon){
			Drawable d = array.getDrawable(R.styleable.SettingItemView_s_right_icon);
			// A missing drawable attribute keeps whatever image the inflated layout already gives.
			if(d != null){
				right_icon.setImageDrawable(d);
			}
			
			right_icon.setVisibility(View.VISIBLE);
			right_text.setVisibility(View.GONE);
		}else{
			right_icon.setVisibility(View.GONE);
		}
		
		boolean show_right_text = array.getBoolean(R.styleable.SettingItemView_s_show_right_text, false);
		if(show_right_text){
			right_text.setVisibility(View.VISIBLE);
			right_icon.setVisibility(View.GONE);
		}else{
			right_text.setVisibility(View.GONE);
		}  
		
		//left icon
		boolean show_left_icon = array.getBoolean(R.styleable.SettingItemView_s_show_left_icon, true);
		if(show_left_icon){
			Drawable d = array.getDrawable(R.styleable.SettingItemView_s_left_icon);
			if(d != null){
				left_icon.setImageDrawable(d);
			}
			left_icon.setVisibility(View.VISIBLE);
		}else{
			left_icon.setVisibility(View.GONE);
		}
		
		// reminding icon
		boolean show_reminding_icon = array.getBoolean(R.styleable.SettingItemView_s_show_reminding_icon, false);
		if(show_reminding_icon){
			reminding_icon.setVisibility(View.VISIBLE);
		}else{
			reminding_icon.setVisibility(View.GONE);
		}
		// Every attribute must be read before this call, since the array may not be used once
		// recycled.
		array.recycle();

	}
	
	/**
	 * set the reminding icon visible or not.
	 * @param visible
	 */
	public void setShowRemindingIcon(boolean visible){
		if(visible){
			reminding_icon.setVisibility(View.VISIBLE);
		}else{
			reminding_icon.setVisibility(View.GONE);
		}
	}
	
	public void setTitle(int res){
		item_titile.setText(res);
	}
	
	public void setTitle(CharSequence str){
		item_titile.setText(str);
	}
	
	/**
	 * Setting a summary does not change its visibility, so it stays hidden on items built without
	 * s_show_summary.
	 */
	public void setSummary(int res){
		item_summary.setText(res);
	}
	
	public void setSummary(CharSequence str){
		item_summary.setText(str);
	}
	
	
	public void setRightIconImageResource(int res){
		right_icon.setImageResource(res);
	}
	
	public void setRightText(int resid){
		right_text.setText(resid);
	}
	
	public ImageView getLeftIcon(){
		return left_icon;
	}


}
