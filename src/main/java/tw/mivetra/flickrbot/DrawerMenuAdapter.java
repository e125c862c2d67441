/*
 * Renders navigation drawer rows from DrawerMenuItem objects. The constructor reads every color
 * and size from resources once. getView reuses recycled rows through a DrawerMenuViewHolder stored
 * in the row tag. Category rows are bold headers on their own background, and other rows use the
 * selected colors when the activity's drawer list reports them as checked. Items at level 0 always
 * get the login-selected text color, whatever their kind.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import tw.mivetra.weaklib.Utils;

class DrawerMenuAdapter extends ArrayAdapter<DrawerMenuItem> {
	final MainActivity activity;
	Context context;

	int backgroundColor;
	int loginSelectedColor;
	int categoryTitleColor;
	int categoryBackgroundColor;
	int titleColor;
	int transparentColor;
	int selectedTitleColor;
	int selectedBackgroundColor;

	float categoryTextSize;
	int categoryPaddingLeft;
	int categoryPaddingTopBottom;
	int categoryPaddingBottom;
	float titleTextSize;
	int paddingLeft;
	int paddingTopBottom;
	int paddingBottom;

	public DrawerMenuAdapter(MainActivity mainActivity, Context context, List<DrawerMenuItem> items) {
		super(context, R.layout.main_drawer_menu_row, items);
		this.activity = mainActivity;
		this.context = context;

		backgroundColor = mainActivity.getResources().getColor(R.color.main_drawer_bg);
		loginSelectedColor = mainActivity.getResources().getColor(R.color.login_user_selected_color);
		categoryTitleColor = mainActivity.getResources().getColor(R.color.main_drawer_category_title);
		categoryBackgroundColor = mainActivity.getResources().getColor(R.color.main_drawer_category_bg);
		titleColor = mainActivity.getResources().getColor(R.color.main_drawer_title);
		transparentColor = mainActivity.getResources().getColor(R.color.transparent);
		selectedTitleColor = mainActivity.getResources().getColor(R.color.main_drawer_title_selected);
		selectedBackgroundColor = mainActivity.getResources().getColor(R.color.main_drawer_title_selected_bg);

		// The text sizes are later passed to TextView.setTextSize(float), which reads the value as
		// scaled pixels, while the paddings are whole pixel sizes.
		categoryTextSize = Utils.getRealDimens(context, R.dimen.main_drawer_menu_category_titlt_size);
		categoryPaddingLeft = mainActivity.getResources().getDimensionPixelSize(R.dimen.main_drawer_menu_category_padding_left);
		categoryPaddingTopBottom = mainActivity.getResources().getDimensionPixelSize(R.dimen.main_drawer_menu_category_padding_top_bottom);
		categoryPaddingBottom = mainActivity.getResources().getDimensionPixelSize(R.dimen.main_drawer_menu_category_padding_top_bottom);

		titleTextSize = Utils.getRealDimens(context, R.dimen.main_drawer_menu_titlt_size);
		paddingLeft = mainActivity.getResources().getDimensionPixelSize(R.dimen.main_drawer_menu_padding_left);
		paddingTopBottom = mainActivity.getResources().getDimensionPixelSize(R.dimen.main_drawer_menu_category_padding_top_bottom);
		paddingBottom = mainActivity.getResources().getDimensionPixelSize(R.dimen.main_drawer_menu_category_padding_top_bottom);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		DrawerMenuViewHolder holder;
		// A new row is inflated without attaching it to parent, because the list adds it itself.
		// Its holder is kept as the tag so later recycled rows skip the view lookups.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.main_drawer_menu_row, parent, false);
			holder = new DrawerMenuViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (DrawerMenuViewHolder) row.getTag();
		}

		final DrawerMenuItem menuItem = getItem(position);
		holder.title.setText(menuItem.title);
		// The right padding stays as the layout set it; only left, top and bottom change with the
		// kind of row.
		int padding_right = holder.title.getPaddingRight();
		if (menuItem.category) {
			// The header at position 0 gets half the bottom padding above and below, so a 16px
			// value gives 8px on each side.
			if (position == 0) {
				holder.title.setPadding(categoryPaddingLeft, categoryPaddingBottom / 2, padding_right, categoryPaddingBottom / 2);
			} else {
				holder.title.setPadding(categoryPaddingLeft, categoryPaddingTopBottom, padding_right, categoryPaddingBottom);
			}
			// Both branches set padding, backgrounds, typeface, size and text color, because a
			// recycled row may still carry the other kind's styling.
			holder.title.setBackgroundColor(categoryBackgroundColor);
			holder.title.setTextColor(categoryTitleColor);
			holder.title.setTypeface(Typeface.DEFAULT_BOLD);
			holder.title.setTextSize(categoryTextSize);

			row.setBackgroundColor(backgroundColor);
		} else {
			holder.title.setPadding(paddingLeft, paddingTopBottom, padding_right, paddingBottom);
			holder.title.setBackgroundColor(transparentColor);
			holder.title.setTypeface(Typeface.DEFAULT);
			holder.title.setTextSize(titleTextSize);

			// If drawerList is null, the row falls back to the unchecked colors.
			if (activity.drawerList != null && activity.drawerList.isItemChecked(position)) {
				holder.title.setTextColor(selectedTitleColor);
				row.setBackgroundColor(selectedBackgroundColor);
			} else {
				holder.title.setTextColor(titleColor);
				row.setBackgroundColor(transparentColor);
			}
		}

		// This runs after both branches, so it overrides whichever text color they chose.
		if (menuItem.level == 0) {
			holder.title.setTextColor(loginSelectedColor);
		}

		// INVISIBLE keeps the submargin's space in the layout, while GONE removes it entirely.
		if (menuItem.hideSubmargin) {
			holder.submargin.setVisibility(View.INVISIBLE);
		} else {
			holder.submargin.setVisibility(View.GONE);
		}

		return row;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
