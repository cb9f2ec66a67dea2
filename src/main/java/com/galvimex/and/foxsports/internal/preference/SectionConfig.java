/*
 * Holds the user's editorial screens as two ordered lists, a favourite section and a remaining
 * section, and lets a drag-style UI address them as one combined list: indexes below the favourite
 * count point into the first list and the rest into the second. addAll rebuilds both lists from
 * each screen's favourite flag, the move methods shift screens between the lists, and the getters
 * hand out copies. Both lists go to and from a Parcel in the same order, and their Gson names are
 * enabledItems and disabledItems.
 */
package com.galvimex.and.foxsports.internal.preference;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvimex.and.foxsports.model.config.EditorialScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SectionConfig implements Parcelable {
    /**
     * Favourite screens in display order; the synchronized wrapper locks each single call on the
     * list.
     */
    @Expose
    @SerializedName("enabledItems")
    private List<EditorialScreen> mUserEditorialScreens =
        Collections.synchronizedList(new ArrayList<EditorialScreen>());
    @Expose
    @SerializedName("disabledItems")
    private List<EditorialScreen> mOtherEditorialScreens =
        Collections.synchronizedList(new ArrayList<EditorialScreen>());

    public SectionConfig() {

    }

    /**
     * The lists created by the field initialisers are filled in the order writeToParcel wrote
     * them: user list, then other list.
     */
    private SectionConfig(Parcel in) {
        this();

        in.readTypedList(mUserEditorialScreens, EditorialScreen.CREATOR);
        in.readTypedList(mOtherEditorialScreens, EditorialScreen.CREATOR);
    }

    @Override
    public String toString() {
        return "SectionConfig{" + "mUserEditorialScreens=" + mUserEditorialScreens + ", mOtherEditorialScreens="
            + mOtherEditorialScreens + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SectionConfig that = (SectionConfig) o;

        // Lists compare element by element, so the same screens in a different order make two
        // configs unequal.
        if (!mUserEditorialScreens.equals(that.mUserEditorialScreens)) {
            return false;
        }
        return mOtherEditorialScreens.equals(that.mOtherEditorialScreens);

    }

    @Override
    public int hashCode() {
        int result = mUserEditorialScreens.hashCode();
        result = 31 * result + mOtherEditorialScreens.hashCode();
        return result;
    }

    /**
     * Clears both lists and splits the input by isFavorite, keeping input order within each; e.g.
     * [A fav, B, C fav] gives user [A, C] and other [B].
     */
    public void addAll(List<EditorialScreen> editorialScreens) {
        mUserEditorialScreens.clear();
        mOtherEditorialScreens.clear();
        for (EditorialScreen screen : editorialScreens) {
            if (screen.isFavorite()) {
                mUserEditorialScreens.add(screen);
            } else {
                mOtherEditorialScreens.add(screen);
            }
        }
    }

    /**
     * Returns a snapshot copy, so changing it does not touch this config.
     */
    public ArrayList<EditorialScreen> getUserSection() {
        return new ArrayList<>(mUserEditorialScreens);
    }

    public ArrayList<EditorialScreen> getOtherSection() {
        return new ArrayList<>(mOtherEditorialScreens);
    }

    /**
     * Indexes are positions in the combined list, where user screens occupy 0..u-1 and other
     * screens u onward, u being the user list size when each check runs.
     */
    public void switchSections(int fromIndex, int toIndex) {

        // A lone favourite cannot be moved or reordered, so the favourite section is not emptied
        // here.
        if (fromIndex < mUserEditorialScreens.size() && mUserEditorialScreens.size() == 1) {
            return;
        }
        // With no other screens, a drop on the last user index moves the source into the empty
        // other list; e.g. u=3, from 0, to 2.
        if (mOtherEditorialScreens.size() == 0 && toIndex == mUserEditorialScreens.size() - 1) {
            EditorialScreen editorialScreen = mUserEditorialScreens.remove(fromIndex);
            mOtherEditorialScreens.add(editorialScreen);
        } else if (fromIndex < mUserEditorialScreens.size() && toIndex < mUserEditorialScreens.size()) {
            EditorialScreen editorialScreen = mUserEditorialScreens.remove(fromIndex);
            mUserEditorialScreens.add(toIndex, editorialScreen);
        } else if (fromIndex >= mUserEditorialScreens.size() && toIndex >= mUserEditorialScreens.size()) {
            EditorialScreen editorialScreen = mOtherEditorialScreens.remove(fromIndex - mUserEditorialScreens.size());
            mOtherEditorialScreens.add(toIndex - mUserEditorialScreens.size(), editorialScreen);
        } else if (fromIndex < mUserEditorialScreens.size() && toIndex >= mUserEditorialScreens.size()) {
            EditorialScreen editorialScreen = mUserEditorialScreens.remove(fromIndex);
            mOtherEditorialScreens.add(toIndex - mUserEditorialScreens.size(), editorialScreen);
        } else if (fromIndex >= mUserEditorialScreens.size() && toIndex < mUserEditorialScreens.size()) {
            EditorialScreen editorialScreen = mOtherEditorialScreens.remove(fromIndex - mUserEditorialScreens.size());
            if (toIndex == mUserEditorialScreens.size() - 1) {
                mUserEditorialScreens.add(editorialScreen);
            } else {
                mUserEditorialScreens.add(toIndex, editorialScreen);
            }
        }
    }

    /**
     * Moves the screen from the other list into the user list at position and marks it favourite;
     * nothing happens when indexOf finds no equal screen, and position outside 0..u makes add
     * throw.
     */
    public void insertOtherSection(EditorialScreen editorialScreen, int position) {

        int i = mOtherEditorialScreens.indexOf(editorialScreen);
        if (i != -1) {
            EditorialScreen removed = mOtherEditorialScreens.remove(i);
            removed.setFavorite(true);
            mUserEditorialScreens.add(position, removed);
        }
    }

    /**
     * Same promotion, but appended to the end of the user list.
     */
    public void insertOtherSection(EditorialScreen editorialScreen) {
        int i = mOtherEditorialScreens.indexOf(editorialScreen);
        if (i != -1) {
            EditorialScreen removed = mOtherEditorialScreens.remove(i);
            removed.setFavorite(true);
            mUserEditorialScreens.add(removed);
        }
    }

    /**
     * Adds to the front of the other list without a duplicate check or a change to the favourite
     * flag.
     */
    public void insertNewOtherSection(EditorialScreen editorialScreen) {
        mOtherEditorialScreens.add(0, editorialScreen);
    }

    /**
     * Moves the screen to the other list at position and clears its favourite flag; nothing moves
     * when the screen is absent or position is -1.
     */
    public boolean removeUserSection(EditorialScreen editorialScreen, int position) {
        int i = mUserEditorialScreens.indexOf(editorialScreen);
        if (i != -1 && position != -1) {
            EditorialScreen removed = mUserEditorialScreens.remove(i);
            removed.setFavorite(false);
            mOtherEditorialScreens.add(position, removed);
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeTypedList(mUserEditorialScreens);
        dest.writeTypedList(mOtherEditorialScreens);
    }

    public static final Parcelable.Creator<SectionConfig> CREATOR = new Parcelable.Creator<SectionConfig>() {
        @Override
        public SectionConfig createFromParcel(Parcel source) {
            return new SectionConfig(source);
        }

        @Override
        public SectionConfig[] newArray(int size) {
            return new SectionConfig[size];
        }
    };
}
