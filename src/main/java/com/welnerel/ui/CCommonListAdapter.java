/*
 * List adapter over CDataInfo items that hands view building to a ListViewCallBacks. getView
 * passes each position, its item and the recycled view to updateViewInfo. The callback must be set
 * before the list asks for views, because getView calls it without a null check. Item ids are
 * positions and are not stable.
 */
package com.welnerel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CCommonListAdapter extends BaseAdapter {
	public interface ListViewCallBacks {
		public View updateViewInfo(CDataInfo item, int position, View convertView, ViewGroup parent);
	}

	Context mContext;
	private ListViewCallBacks listViewCallBacks;
	List<CDataInfo> listItems;

	/**
	 * The given list is kept, not copied, and a null list becomes an empty one.
	 */
	public CCommonListAdapter(Context context, List<CDataInfo> objects) {
		this.listItems = objects;
		if (StringUtils.isObjNotNull(objects)) {
			this.mContext = context;
		} else {
			this.listItems = new ArrayList<CDataInfo>();
		}
	}

	public CCommonListAdapter(Context context) {
		this.mContext = context;
		listItems = new ArrayList<CDataInfo>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.listViewCallBacks.updateViewInfo(this.getItem(position), position, convertView, parent);
	}

	@Override
	public int getCount() {
		return StringUtils.hasChildren(this.listItems) ? listItems.size() : 0;
	}

	@Override
	public CDataInfo getItem(int position) {
		return this.listItems.get(position);
	}

	/**
	 * Returns the live list; changes made through it need a notifyDataSetChanged call before they
	 * reach the view.
	 */
	public List<CDataInfo> getItems() {
		return this.listItems;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes by index, so an out-of-range position throws IndexOutOfBoundsException.
	 */
	public void removeItem(int postion) {
		this.listItems.remove(postion);
		this.notifyDataSetChanged();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public void setListViewCallBacks(ListViewCallBacks listViewCallBacks) {
		this.listViewCallBacks = listViewCallBacks;
	}

	public void setItems(List<CDataInfo> items) {
		this.listItems = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Calling notifyDataSetInvalidated tells the view that the old data is gone; a null list is
	 * left alone.
	 */
	public void clearItems() {
		if (this.listItems != null) {
			this.listItems.clear();
			this.notifyDataSetInvalidated();
		}
	}

	/**
	 * A null list left by setItems is replaced here, but items itself must not be null, or addAll
	 * throws.
	 */
	public void addItems(List<CDataInfo> items) {
		if (this.listItems == null) {
			this.listItems = new ArrayList<CDataInfo>();
		}
		this.listItems.addAll(items);
		this.notifyDataSetChanged();
	}
}
