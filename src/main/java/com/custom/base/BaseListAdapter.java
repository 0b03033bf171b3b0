/*
 * A list-view adapter base that holds a list and reports its size, items and position-based ids,
 * while getView returns null so subclasses build the rows. Clicks on views that register this
 * adapter reach the optional ViewCallback listener.
 */
package com.custom.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class BaseListAdapter<T extends Object> extends BaseAdapter implements View.OnClickListener{
	protected Context context;
	protected List<T> items;
	/**
	 * Cached size, rewritten on every getCount call.
	 */
	protected int count;
	protected ViewCallback listener;

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Replaces the list and redraws; a null list shows no rows.
	 */
	public void setItems(List<T> items){
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With a null list, the count is 0.
		if(items != null)
			count = items.size();
		else
			count = 0;
		return count;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void onClick(View v) {
		if(listener != null){
			listener.onEvent(v);
		}
	}
	
}
