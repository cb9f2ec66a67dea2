/*
 * Builds a side menu in two groups of editorial screens, and each group starts with a header row.
 * Positions form one flat sequence: position 0 is the user header, then the user screens, then the
 * other header, then the other screens. getItem, getItemViewType and isEnabled all use the user
 * list's size to find where each row falls. getView picks one of three row views, binds the screen
 * to it, and paints it with the selected or unselected background. The lists are changed only
 * through addUserSections, addOtherSections and clear, and none of these refreshes the list view.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.ui.MenuItemHeaderMySportView;
import com.galvimex.and.foxsports.ui.MenuItemHeaderView;
import com.galvimex.and.foxsports.ui.MenuItemSectionView;
import com.galvimex.and.foxsports.ui.MenuItemView;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private Context mContext;
        private int mUnselectedColor;

	private ArrayList<EditorialScreen> mUserEditorialScreens;
	private ArrayList<EditorialScreen> mOtherEditorialScreens;
	private EditorialScreen mUserSectionsHeader;
	private EditorialScreen mOtherSectionsHeader;
    private MenuItemHeaderMySportView.Callbacks mCallbacks;

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_HEADER_MY_SPORT = 1;
	private static final int TYPE_SECTION = 2;

    /**
     * Holds the highlighted position. It starts at -1, which matches no row, so nothing is
     * highlighted until setSelectedPosition is called.
     */
    private int mSelectedPosition;
    private int mSelectedColor;

	public MenuAdapter(Context context) {
		mContext = context;
		mUserEditorialScreens = new ArrayList<EditorialScreen>();
		mOtherEditorialScreens = new ArrayList<EditorialScreen>();
                mSelectedColor = context.getResources().getColor(R.color.menu_select_item_background);
                mUnselectedColor = context.getResources().getColor(R.color.menu_unselected_item_background);
		mUserSectionsHeader = new EditorialScreen(context.getString(R.string.fs_my_screens));
		mOtherSectionsHeader = new EditorialScreen(context.getString(R.string.fs_others_screens));
        mSelectedPosition = -1;
	}

	@Override
	public int getCount() {
		// The two headers are always counted, so an empty menu still has two rows.
		return mUserEditorialScreens.size() + mOtherEditorialScreens.size() + 2;
	}

	@Override
	public Object getItem(int position) {

		if (position < 0 || position >= getCount()) {
			return null;
		}

		// Only happens when both lists are empty. The code below would give the same two headers
		// for positions 0 and 1.
		if (getCount() == 2) {
			switch (position) {
			case 0:
				return mUserSectionsHeader;
			case 1:
				return mOtherSectionsHeader;
			default:
				return null;
			}
		}

		if (position == 0) {
			return mUserSectionsHeader;
		}

		// Example with 3 user screens and 2 other screens: the count is 7, and position 4 is the
		// other header. Positions 1 to 3 map to user screens 0 to 2. Positions 5 and 6 map to
		// other screens 0 and 1 (5 - 3 - 2 = 0).
		if (position == mUserEditorialScreens.size() + 1) {
			return mOtherSectionsHeader;
		}

		if (position <= mUserEditorialScreens.size()) {
			return mUserEditorialScreens.get(position - 1);
		}

		return mOtherEditorialScreens.get(position - mUserEditorialScreens.size() - 2);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0. This matches hasStableIds returning false.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		EditorialScreen screen = (EditorialScreen) getItem(position);

		if (convertView == null) {
                        MenuItemView view;
			int viewType = getItemViewType(position);
			switch (viewType) {
			case TYPE_HEADER:
                                view = new MenuItemHeaderView(mContext);
                                break;
			case TYPE_HEADER_MY_SPORT:
                                // Callbacks reach the header only when the view is first created.
                                // A recycled header keeps the callbacks that were set when it was
                                // made, so setCallbacks should be called before the list is shown.
                                MenuItemHeaderMySportView headerMySportView = new MenuItemHeaderMySportView(mContext);
                                view = headerMySportView;
                                headerMySportView.setCallbacks(mCallbacks);
                                break;
			case TYPE_SECTION:
                                view = new MenuItemSectionView(mContext);
                                break;
			default:
				throw new IllegalStateException("Unknown view type");
			}

                        convertView = view;
			vh = new ViewHolder();
			vh.menuItemView = view;

			// The holder is kept in the view's tag so that recycled views can find their
			// MenuItemView again without checking its type.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.menuItemView.setModel(screen);

		vh.position = position;

        // Both branches set a color, because a recycled view may still carry the highlight from
        // the row it showed before.
        if(mSelectedPosition == position){
            convertView.setBackgroundColor(mSelectedColor);
        }
        else
        {
            convertView.setBackgroundColor(mUnselectedColor);
        }
		return convertView;
	}

	public static class ViewHolder {
	        private MenuItemView menuItemView;
		private int position;

		public int getPosition() {
			return position;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The user header at position 0 uses the view with callbacks. The other header uses the
		// plain header view.
		if (position == 0) {
			return TYPE_HEADER_MY_SPORT;
		}
		if (position == mUserEditorialScreens.size() + 1) {
			return TYPE_HEADER;
		}
		return TYPE_SECTION;
	}

	@Override
	public boolean isEnabled(int position) {
		boolean isEnabled = false;

		// The two header positions cannot be clicked. Every screen row can.
		if (position != 0 && position != mUserEditorialScreens.size() + 1)
			isEnabled = true;

		return isEnabled;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public void setCallbacks(MenuItemHeaderMySportView.Callbacks callbacks) {
            mCallbacks = callbacks;
	}

	public void addUserSections(List<EditorialScreen> list) {
		mUserEditorialScreens.addAll(list);
	}

	public void addOtherSections(List<EditorialScreen> list) {
		mOtherEditorialScreens.addAll(list);
	}

	public void clear() {
		mUserEditorialScreens.clear();
		mOtherEditorialScreens.clear();
	}

	public boolean canMoveItemFromSection(int position) {
		EditorialScreen screen = (EditorialScreen) getItem(position);
		// Header positions return the header screen objects, so this result depends on how those
		// report isRemovable. Positions out of range give false.
		return screen != null && screen.isRemovable();
	}

	public boolean isTvGuide(int position) {
		// TextUtils.equals also accepts a null type, which simply gives false here.
		EditorialScreen screen = (EditorialScreen) getItem(position);
		return screen != null && TextUtils.equals("tvguide", screen.getType());
	}

	public int getUserSectionsCount() {
		return mUserEditorialScreens.size();
	}

	public int getOtherSectionsCount() {
		return mOtherEditorialScreens.size();
	}

    public void setSelectedPosition(int pPosition)
    {
        mSelectedPosition = pPosition;
    }

	public EditorialScreen getMySectionHeader() {
		return mUserSectionsHeader;
	}

	public EditorialScreen getOtherSectionHeader() {
		return mOtherSectionsHeader;
	}
}
