// Stand-in for the RongCloud message kit's ImageMessage: an image with its thumbnail, local
// and remote addresses.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
	private final Uri thumUri, localUri, remoteUri;

	public ImageMessage(Uri thumUri, Uri localUri, Uri remoteUri) {
		this.thumUri = thumUri;
		this.localUri = localUri;
		this.remoteUri = remoteUri;
	}

	public Uri getThumUri() {
		return thumUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(thumUri, flags);
		out.writeParcelable(localUri, flags);
		out.writeParcelable(remoteUri, flags);
	}

	public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
		@Override
		public ImageMessage createFromParcel(Parcel in) {
			ClassLoader cl = Uri.class.getClassLoader();
			return new ImageMessage((Uri) in.readParcelable(cl), (Uri) in.readParcelable(cl), (Uri) in.readParcelable(cl));
		}

		@Override
		public ImageMessage[] newArray(int size) {
			return new ImageMessage[size];
		}
	};
}
