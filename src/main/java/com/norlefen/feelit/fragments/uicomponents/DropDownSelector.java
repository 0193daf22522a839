/*
 * Shows a button with the current choice and an arrow, and opens a popup list of the other choices
 * when it is clicked. initList inflates and measures the button, sizes the text and popup from
 * those measurements, and builds the popup through popupWindow. Picking a row, or calling
 * setselectedItemTag, rebuilds the list without the new choice and resizes the popup. The fields
 * content, itemList and selectedItemTag are shared by all of these paths, and the XML constructor
 * leaves them unset until initList runs.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;

import java.util.ArrayList;
import java.util.List;

public class DropDownSelector extends LinearLayout {

	private LinearLayout buttonShowDropDown;
	private ImageView buttonArrow;
	private FeelitTextView buttonShow;

	private PopupWindow _popupWindow;
	private Context ctx;
	/**
	 * Measured button width less one pixel, set in initList. It becomes both the popup width and
	 * the width of each row.
	 */
	private int width;
	private int height;

	/* Dropdown list */
	public List<String> itemList;
	/**
	 * Array copy of itemList that every new adapter is built from.
	 */
	private String[] popUpContents;
	ListView listViewItems;

	// Items e selectedItem.
	ArrayList<String> content;
	/**
	 * The current choice. getSelectedItem returns it, and every rebuild of itemList leaves it out.
	 */
	private String selectedItemTag;

	public DropDownSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}

	public DropDownSelector(Context context, ArrayList<String> list,
			String selected) {
		super(context);
		ctx = context;
		// built in code it has no params from a parent yet, which initList copies: it wraps its
		// content
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		initList(list, selected, false);
	}

	/**
	 * Needs initList to have run first, since it dismisses and updates the popup and resets the
	 * adapter it created.
	 */
	public void setselectedItemTag(String pre) {
		_popupWindow.dismiss();
		buttonShow.setText(pre);
		selectedItemTag = pre;
		itemList = new ArrayList<String>();
		itemList = setItemsList(selectedItemTag, content);
		popUpContents = new String[itemList.size()];
		itemList.toArray(popUpContents);
		listViewItems.setAdapter(itemsAdapter(popUpContents));
		_popupWindow.update();
	}

	/**
	 * Returns a new list with every entry equal to selectedItemTag removed, duplicates included.
	 * For example, ["A","B","A"] with "A" gives ["B"]. If nothing matches, all items remain.
	 */
	public List<String> setItemsList(String selectedItemTag,
			ArrayList<String> allItems) {
		List<String> remaining = new ArrayList<String>();
		for (String item : allItems) {
			if (!item.equals(selectedItemTag)) {
				remaining.add(item);
			}
		}
		return remaining;
	}

	// Changes the background of buttonShowDropDown
	public void setBackground(int resid) {
		buttonShowDropDown.setBackgroundResource(resid);
	}

	public void initList(ArrayList<String> list, String selected,
			boolean hint) {

		// A measure spec of 0 is UNSPECIFIED, so the view measures at its natural size.
		this.measure(0, 0);

		LayoutInflater layoutInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		buttonShowDropDown = (LinearLayout) layoutInflater.inflate(
				R.layout.uielement_dropdownselector, null);
		/* Textview to show selected value */
		buttonArrow = (ImageView) buttonShowDropDown
				.findViewById(R.id.ddarrow);
		buttonShow = (FeelitTextView) buttonShowDropDown
				.findViewById(R.id.ddtext);

		if (hint)
			buttonShow
					.setTextColor(getResources().getColor(R.color.loginedittexthint));

		// Copies this view's own layout params, so they must already exist. Call initList only
		// after the view has params from a parent, XML or the list constructor.
		LayoutParams lparam = new LinearLayout.LayoutParams(getLayoutParams());
		// The text width is worked out as this view's width, minus the arrow's width, minus
		// convertDpToPixel(15), so the text and the arrow fit side by side.
		int ddwidth = lparam.width;
		buttonShowDropDown.setLayoutParams(lparam);

		LayoutParams lparam1 = new LinearLayout.LayoutParams(
				buttonArrow.getLayoutParams());
		ddwidth -= lparam1.width;

		ddwidth -= Enviroment.convertDpToPixel(15);
		
		LayoutParams lparam2 = new LinearLayout.LayoutParams(getLayoutParams());

		lparam2.width = ddwidth;
		buttonShow.setLayoutParams(lparam2);

		selectedItemTag = selected;
		buttonShow.setText(selectedItemTag);

		// The button is measured unconstrained so that width and height hold its natural size
		// before popupWindow reads them.
		buttonShowDropDown.measure(0, 0);
		width = buttonShowDropDown.getMeasuredWidth() - 1;
		height = buttonShowDropDown.getMeasuredHeight();
		content = list;

		itemList = new ArrayList<String>();
		itemList = setItemsList(selected, list);
		popUpContents = new String[itemList.size()];
		itemList.toArray(popUpContents);
		// This must come after width and itemList are set, because popupWindow uses both to size
		// the popup.
		_popupWindow = popupWindow();

		/* click event */
		buttonShowDropDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The arrow is turned on open. The dismiss listener in popupWindow turns it back
				// to 0 and clears this background.
				buttonArrow.setRotation(-90);
				_popupWindow.showAsDropDown(v, 0, -2);
				// The height is capped at four rows of 32: with 2 items it is
				// convertDpToPixel(64), and with 4 or more it is convertDpToPixel(128).
				if (itemList.size() >= 4) {
					_popupWindow.setHeight(Enviroment.convertDpToPixel(128));
				} else {
					_popupWindow.setHeight(Enviroment.convertDpToPixel(32 * itemList.size()));
				}

				buttonShowDropDown.setBackgroundResource(R.drawable.dropdownselectorbg);
			}
		});
		// a list set again (details loaded again) replaces the button shown so far
		removeAllViews();
		addView(buttonShowDropDown);
	}

	/**
	 * Builds the popup around a new ListView, which is stored in listViewItems so that later
	 * selections can swap its adapter.
	 */
	public PopupWindow popupWindow() {
		/* init della popup window */
		PopupWindow popupWindow = new PopupWindow(this);

		listViewItems = new ListView(ctx);

		listViewItems.setDivider(null); // Tolgo il divider default
		listViewItems.setDividerHeight(Enviroment.convertDpToPixel(1));
		listViewItems.setAdapter(itemsAdapter(popUpContents));
		listViewItems.setOnItemClickListener(new TelekomDropdownOnItemClickListener());

		popupWindow.setFocusable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(Enviroment.convertDpToPixel(128));
		popupWindow.setContentView(listViewItems);
		// The popup takes focus and gets a background drawable, and outside touches can dismiss
		// it, which triggers the dismiss listener below.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		if (itemList.size() >= 4) {
			popupWindow.setHeight(Enviroment
					.convertDpToPixel(128));
		} else {
			popupWindow
					.setHeight(Enviroment.convertDpToPixel(32 * itemList.size()));
		}

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				buttonArrow.setRotation(0);
				buttonShowDropDown.setBackgroundResource(0);
			}
		});

		listViewItems.setBackgroundResource(R.drawable.dropdownlistviewbg);

		return popupWindow;
	}

	public class TelekomDropdownOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> arg0, final View v, final int arg2,
				final long arg3) {
			// Switches the text from the hint colour that initList may set to the normal colour
			// once the user has picked a value.
			buttonShow.setTextColor(getResources().getColor(R.color.loginedittext));
			
			Animation fadeInAnimation = AnimationUtils.loadAnimation(v
					.getContext(), android.R.anim.fade_in);
			fadeInAnimation.setDuration(10);
			v.startAnimation(fadeInAnimation);

			// The popup is dismissed before the list is rebuilt. The update call at the end then
			// applies the new height for the next time the popup opens.
			_popupWindow.dismiss();

			// Each row must be a TextView for this cast; itemsAdapter builds them from
			// uielement_dropdownitem.
			String selectedItemText = ((TextView) v).getText().toString();

			// Setta il nuovo valore
			buttonShow.setText(selectedItemText);
			selectedItemTag = ((TextView) v).getText()
					.toString();
			itemList = new ArrayList<String>();
			itemList = setItemsList(selectedItemTag, content); // Riassegna la
			// lista dei selezionabili.
			popUpContents = new String[itemList.size()];
			itemList.toArray(popUpContents);
			listViewItems.setAdapter(itemsAdapter(popUpContents));

			if (itemList.size() >= 4) {
				_popupWindow.setHeight(Enviroment.convertDpToPixel(128));
			} else {
				_popupWindow
						.setHeight(Enviroment.convertDpToPixel(32 * itemList.size()));
			}

			_popupWindow.update();
		}
	}

	// custom adapter
	private ArrayAdapter<String> itemsAdapter(String items[]) {

		// The layout resource id 0 is never inflated, because getView is overridden and inflates
		// each row itself.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
				0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				String item = getItem(position);
				FeelitTextView listItem = (FeelitTextView) convertView;
				// Only newly inflated rows get their width and 32 dp height set. Recycled rows
				// keep the size they were given when they were first inflated.
				if (null == listItem) {
					LayoutInflater layoutInflater = (LayoutInflater) ctx
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					listItem = (FeelitTextView) layoutInflater
							.inflate(
									R.layout.uielement_dropdownitem,
									null);
					listItem.setWidth(width);
					listItem.setHeight(Enviroment.convertDpToPixel(32));
				}
				listItem.setText(item);
				return listItem;
			}
		};
		return adapter;
	}

	public String getSelectedItem() {
		return selectedItemTag;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Disabling removes the click listener and hides the arrow. Each step is wrapped so that a
		// view whose initList never ran, and whose fields are still null, does not throw.
		if (!enabled) {
			try {
				buttonShowDropDown.setOnClickListener(null);
			} catch (Exception e) {
			}
			try {
				buttonArrow.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
			}
		}
	}
}
