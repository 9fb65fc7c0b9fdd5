/*
 * Carries a group's id, name, sort order, note and list of visits across Android Parcels.
 * writeToParcel writes the five fields in a fixed order and the private Parcel constructor reads
 * them back in that same order, so the two must change together.
 */
package com.bralero.models.tracker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Group implements Parcelable {

	public int groupId;
	public String name;
	public int sortOrder;
	public String note;
	/**
	 * Raw list; when read from a Parcel its elements are loaded with Visit's class loader.
	 */
	public List visits;

	@Override
	public Object clone() {
		// The copy shares this group's visits list, so a change to one list shows in both.
		return new Group(this.groupId, this.name, this.sortOrder, this.note, this.visits);
	}
	
	public Group() {
	}
	
	// Parcelable secondary constructor
		private Group(Parcel data) {
				this.groupId = data.readInt();
	            this.name = data.readString();
	            this.sortOrder = data.readInt();
	            this.note = data.readString();
	            // readList fills an existing list, so an empty one is made first.
	            this.visits = new ArrayList();
	            data.readList(this.visits, Visit.class.getClassLoader());
	    }

		/**
		 * The byte is never read; it only gives GroupCreator, in the same package, a constructor
		 * it may call.
		 */
		Group(Parcel data, byte ignored) {
			this(data);
		}

		private Group(int groupId, String name, int sortOrder, String note, List visits) {
			this.groupId = groupId;
			this.name = name;
			this.sortOrder = sortOrder;
			this.note = note;
			this.visits = visits;
		}

		@Override
		public String toString() {
			return this.name;
		}
		
		/* Parcelable support */
		
		@Override
		public int describeContents() {
			// A bitmask indicating the set of special object types marshalled by the
			// Parcelable.
			return 0;
		}
		
	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	            dest.writeInt(this.groupId);
	            dest.writeString(this.name);
	            dest.writeInt(this.sortOrder);
	            dest.writeString(this.note);
	            dest.writeList(this.visits);
	    }

	    public static final Parcelable.Creator CREATOR = new GroupCreator();

}
