/*
 * Binds a list of MenuItem objects to menu rows, showing each item's name and image and giving the
 * row that item's click listener. Tapping a row therefore runs the action carried by its item.
 * Rows are inflated once from uielement_menuitem and then reused, with their child views cached in
 * a ViewHolder kept in the row's tag.
 */
package com.norlefen.feelit.fragments.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.fragments.uicomponents.FeelitTextView;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuItem> {
	static class ViewHolder {
		public FeelitTextView text;
		public ImageView image;
	}
	
	private Context context;
	private List<MenuItem> items;
	
	public MenuAdapter(Context context, int textViewResourceId, List<MenuItem> _items) {
		super(context, textViewResourceId, _items);
		this.context = context;
		items = _items;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Only a fresh row is inflated and tagged; a recycled convertView already carries its
		// holder, so the getTag call below works in both cases.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.uielement_menuitem, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (FeelitTextView) rowView.findViewById(R.id.text);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.menuicon);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		String s = items.get(position).getName();
		holder.text.setText(s);
		holder.image.setImageResource(items.get(position).getImageID());
		
		// The listener is set on every call because a recycled row would otherwise keep the action
		// of the item it showed before.
		rowView.setOnClickListener(items.get(position).getOnClickListener());
		return rowView;
	}
}
