/*
 * Adapts a list of DataInfo records for an Android list view, keeping the records in an in-memory
 * list. Drawing each row is left entirely to a ListViewCallBacks supplied from outside. The list
 * can be replaced, cleared or appended to, and each change notifies the attached view so it
 * redraws.
 */
package com.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter extends BaseAdapter {
	/**
	 * Held for callers that keep the adapter; no method here reads it.
	 */
	Context mContext;
	
	/**
	 * Starts as an empty list, but setItems can replace it with any list, including null.
	 */
	List<DataInfo> listItems;

	/**
	 * Must be set before the view asks for its first row, since getView calls it without a null
	 * check.
	 */
	private ListViewCallBacks listViewCallBacks;

	public CommonListAdapter(Context ctx) {
		this.mContext = ctx;
		listItems = new ArrayList<DataInfo>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The callback receives the recycled convertView and decides whether to reuse it or
		// inflate a new row.
		return this.listViewCallBacks.updateViewInfo(
				getItem(position), position, convertView, parent);
	}

	@Override
	public int getCount() {
		// Reports 0 when the list is null or empty, so a null list passed to setItems draws
		// nothing instead of failing.
		return StringUtils.hasChildren(listItems) ? listItems.size() : 0;
	}

	@Override
	public DataInfo getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when items are inserted or removed;
		// hasStableIds therefore returns false.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public void setListViewCallBacks(ListViewCallBacks listViewCallBacks) {
		this.listViewCallBacks = listViewCallBacks;
	}

	public interface ListViewCallBacks {
		public View updateViewInfo(DataInfo item, int position,
				View convertView, ViewGroup parent);
	}

	public void setItems(List<DataInfo> items) {
		// The caller's list is kept by reference, so later changes the caller makes to it show up
		// here on the next redraw.
		this.listItems = items;
		notifyDataSetChanged();
	}
	/**
	 * 清空列表
	 * */
	public void clearItems(){
		if(listItems!=null){
			listItems.clear();
			// Invalidated rather than changed, so the view treats the old data as no longer valid
			// at all.
			notifyDataSetInvalidated();
		}
	}
	/**
	 * 添加数据
	 * @param items 将要添加的数据
	 * */
	public void addItems(List<DataInfo> items){
		// Recreates the list when setItems left it null; items itself must not be null, or addAll
		// throws.
		if(listItems==null){
			listItems  =new ArrayList<DataInfo>();
		}
		listItems.addAll(items);
		notifyDataSetChanged();
	}

	public  List<DataInfo> getItems() {
		return listItems;
	}
}
