package com.bralero.models.tracker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of one visit: id, count and a latitude/longitude pair.
 */
public class Visit implements Parcelable {

	public int id;
	public int count;
	public double latitude;
	public double longitude;

	public Visit() {
	}

	// Parcelable secondary constructor
		private Visit(Parcel data) {
				// Must mirror writeToParcel: two ints, then two doubles, in this order.
				this.id = data.readInt();
	            this.count = data.readInt();
	            this.latitude = data.readDouble();
	            this.longitude = data.readDouble();
	    }

		/**
		 * Lets VisitCreator, in the same package, reach the private Parcel constructor. The byte
		 * value is not used.
		 */
		Visit(Parcel data, byte ignored) {
			this(data);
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
	            dest.writeInt(this.id);
	            dest.writeInt(this.count);
	            dest.writeDouble(this.latitude);
	            dest.writeDouble(this.longitude);
	    }

	    // This field is how the Android system takes an arbitrary Parcel of data
	    // and somehow produces an instance of the Visit object.
	    public static final Parcelable.Creator CREATOR = new VisitCreator();

	    /**
	     * All four fields must match. Doubles are compared with ==, so a NaN coordinate never
	     * equals itself and 0.0 equals -0.0.
	     */
	    @Override
	    public boolean equals(Object o) {
	        if (o instanceof Visit) {
	            Visit that = (Visit) o;
	            return this.id == that.id &&
	            		this.count == that.count &&
	            		this.latitude == that.latitude &&
	            		this.longitude == that.longitude;
	        } else {
	            return false;
	        }
	    }

	    /** Equal visits have equal ids and counts, so these alone give equal hashes. */
	    @Override
	    public int hashCode() {
	        return 31 * this.id + this.count;
	    }
}
