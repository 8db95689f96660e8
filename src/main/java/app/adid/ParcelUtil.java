package app.adid;

import android.os.Parcel;

/**
 * A boolean travels in a parcel as the int 1 or 0.
 */
public final class ParcelUtil
{
	public static void writeBoolean(Parcel parcel, boolean value) {
		parcel.writeInt(value ? 1 : 0);
	}

	public static boolean readBoolean(Parcel parcel) {
		return parcel.readInt() != 0;
	}
}
