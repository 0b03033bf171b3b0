/*
 * Shows a cancelable dialog anchored at the bottom of the screen, with a list of choices and a
 * cancel button. Tapping a row dismisses the dialog and hands that row's item to the callback set
 * by setItemListener. Rows show getName() for BaseEnum items and the name field for CodeValue
 * items. The constructor runs initView, so the ListView exists before setItems attaches the
 * adapter to it.
 */
package com.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanlelin.quicklibrary.R;

import com.custom.base.BaseListAdapter;
import com.custom.base.ViewCallback;
import com.custom.bean.CodeValue;
import com.custom.enums.BaseEnum;

import java.util.List;

public class ListDialog<T extends Object> extends Dialog{

	private Context context;

	private ListView listView;

	private ViewCallback itemListener;

	public ListDialog(Context context) {
		super(context, R.style.dialog_20);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		setContentView(R.layout.dialog_clist);

		setCanceledOnTouchOutside(true);
		setCancelable(true);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		listView = findViewById(R.id.lsv_op);
		View view = findViewById(R.id.tv_cancel);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private ListAdapter<T> adapter;
	public void setItems(List<T> items){
		// The adapter is built on the first call; later calls swap its list and redraw instead of
		// attaching a new adapter.
		if(adapter == null){
			adapter = new ListAdapter<T>(context, items);
			listView.setAdapter(adapter);
		}else{
			adapter.setItems(items);
		}
	}

	public void setItemListener(ViewCallback itemListener) {
		this.itemListener = itemListener;
	}

	private class ListAdapter<T extends Object> extends BaseListAdapter<T>{

		public ListAdapter(Context context, List<T> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			// A new row stores its holder as the tag of both the row and its text view: the row
			// tag lets a recycled row reuse the holder, and the text-view tag lets onClick find
			// the item.
			if(convertView == null){
				itemHolder = new ItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_commonlist, null);
				itemHolder.nameView = convertView.findViewById(R.id.tv_common_item);
				itemHolder.nameView.setOnClickListener(this);
				itemHolder.nameView.setTag(itemHolder);
				convertView.setTag(itemHolder);
			}else{
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// Each bind updates holder.item, so a click on a recycled row reports the item now
			// shown, not the one first bound there.
			itemHolder.item = items.get(position);
			// Only BaseEnum and CodeValue items set the text.
			if(itemHolder.item instanceof BaseEnum){
				BaseEnum baseEnum = (BaseEnum) itemHolder.item;
				itemHolder.nameView.setText(baseEnum.getName());
			}else if(itemHolder.item instanceof CodeValue){
				CodeValue codeValue = (CodeValue)itemHolder.item;
				itemHolder.nameView.setText(codeValue.name);
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			// The dialog is dismissed before the item is delivered, whether or not a callback is
			// set.
			dismiss();
			if(itemListener != null){
				ItemHolder itemHolder = (ItemHolder) v.getTag();
				itemListener.onEvent(itemHolder.item);
			}
		}

		/**
		 * T here is the inner adapter's own type parameter.
		 */
		public class ItemHolder{
			TextView nameView;
			public T item;
		}
	}
}
