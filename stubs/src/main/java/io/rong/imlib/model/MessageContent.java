// Stand-in for the RongCloud IM library's MessageContent: the body of a message, Parcelable so
// the app can put it in an Intent.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}
}
