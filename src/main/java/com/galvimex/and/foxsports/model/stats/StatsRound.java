/*
 * Describes one competition round: its number and names, nested Sport and Series objects, and a
 * sport name, discipline and division. The object can travel inside a Parcel. writeToParcel and
 * the private constructor use an order that starts with sportName and so differs from the field
 * declarations. equals and hashCode cover the same nine fields, so rounds work as keys in
 * hash-based collections. The nested objects are written with writeParcelable, so they must
 * themselves be Parcelable.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.Series;
import com.galvimex.and.foxsports.model.Sport;

public class StatsRound implements Parcelable {
    private int number;
    private String name;
    private String shortName;
    private String fullName;
    private Series series;
    private Sport sport;
    private String sportName;
    /**
     * discipline defaults to "" while division defaults to null; equals treats "" and null as
     * different, so a round built with the default discipline differs from one given
     * setDiscipline(null).
     */
    private String discipline = "";
    private String division;

    public StatsRound() {
    }

    /**
     * The read order is sportName, number, the three names, sport, series, discipline, division.
     * It must stay identical to writeToParcel, or later values land in the wrong fields.
     */
    private StatsRound(final Parcel in) {
        sportName = in.readString();
        number = in.readInt();
        name = in.readString();
        shortName = in.readString();
        fullName = in.readString();
        // Passes the class loader of each nested type so readParcelable can find and call that
        // type's own CREATOR.
        sport = in.readParcelable(Sport.class.getClassLoader());
        series = in.readParcelable(Series.class.getClassLoader());
        discipline = in.readString();
        division = in.readString();
    }

    public static final Creator<StatsRound> CREATOR = new Creator<StatsRound>() {
        @Override
        public StatsRound createFromParcel(final Parcel in) {
            return new StatsRound(in);
        }

        @Override
        public StatsRound[] newArray(final int size) {
            return new StatsRound[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(sportName);
        dest.writeInt(number);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(fullName);
        // Nested objects are written with flags 0 rather than the flags this method receives.
        dest.writeParcelable(sport, 0);
        dest.writeParcelable(series, 0);
        dest.writeString(discipline);
        dest.writeString(division);
    }

    /**
     * Compares the int number directly and every reference field null-safely: two nulls match, and
     * a null never matches a value.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final StatsRound round = (StatsRound) o;

        if (number != round.number) return false;
        if (name != null ? !name.equals(round.name) : round.name != null) return false;
        if (shortName != null ? !shortName.equals(round.shortName) : round.shortName != null) return false;
        if (fullName != null ? !fullName.equals(round.fullName) : round.fullName != null) return false;
        if (series != null ? !series.equals(round.series) : round.series != null) return false;
        if (sport != null ? !sport.equals(round.sport) : round.sport != null) return false;
        if (sportName != null ? !sportName.equals(round.sportName) : round.sportName != null) return false;
        if (division != null ? !division.equals(round.division) : round.division != null) return false;
        // Negated form of the same check: true when both disciplines are null or when they are
        // equal.
        return !(discipline != null ? !discipline.equals(round.discipline) : round.discipline != null);

    }

    /**
     * Standard 31-multiplier hash over the same fields as equals, so equal rounds hash equally;
     * with every reference field null, the result is number multiplied by 31 eight times, wrapping
     * on int overflow.
     */
    @Override
    public int hashCode() {
        int result = number;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (shortName != null ? shortName.hashCode() : 0);
        result = 31 * result + (fullName != null ? fullName.hashCode() : 0);
        result = 31 * result + (series != null ? series.hashCode() : 0);
        result = 31 * result + (sport != null ? sport.hashCode() : 0);
        result = 31 * result + (sportName != null ? sportName.hashCode() : 0);
        result = 31 * result + (discipline != null ? discipline.hashCode() : 0);
        result = 31 * result + (division != null ? division.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StatsRound{" +
                "number=" + number +
                ", name='" + name + '\'' +
                ", shortName='" + shortName + '\'' +
                ", fullName='" + fullName + '\'' +
                ", series=" + series +
                ", sport=" + sport +
                ", sportName='" + sportName + '\'' +
                ", discipline='" + discipline + '\'' +
                ", division='" + division + '\'' +
                '}';
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(final String sportName) {
        this.sportName = sportName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(final int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(final String shortName) {
        this.shortName = shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(final String fullName) {
        this.fullName = fullName;
    }

    public Sport getSport() {
        return sport;
    }

    public void setSport(final Sport sport) {
        this.sport = sport;
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(final Series series) {
        this.series = series;
    }

    public String getDiscipline() {
        return discipline;
    }

    /**
     * Passing null here replaces the "" default, which changes equality as noted on the field.
     */
    public void setDiscipline(final String discipline) {
        this.discipline = discipline;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(final String division) {
        this.division = division;
    }
}
