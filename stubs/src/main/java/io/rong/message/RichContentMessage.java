// Stand-in for the RongCloud message kit's RichContentMessage: a titled text card with extra data.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
	private final String title, content, extra;

	public RichContentMessage(String title, String content, String extra) {
		this.title = title;
		this.content = content;
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(content);
		out.writeString(extra);
	}

	public static final Parcelable.Creator<RichContentMessage> CREATOR = new Parcelable.Creator<RichContentMessage>() {
		@Override
		public RichContentMessage createFromParcel(Parcel in) {
			return new RichContentMessage(in.readString(), in.readString(), in.readString());
		}

		@Override
		public RichContentMessage[] newArray(int size) {
			return new RichContentMessage[size];
		}
	};
}
