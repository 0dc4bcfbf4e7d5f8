// Stand-in for ShareSDK's OnekeyShare share screen: nothing is posted anywhere; show() records
// what would be shared in OnekeyShare.last.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	/** The last share shown; null before any. */
	public static volatile OnekeyShare last;

	public String title, titleUrl, text, imageUrl, url, comment, site, siteUrl, platform;
	public boolean silent, dialogMode, ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	/** The platform name to share to (e.g. QQ.NAME); none set means the user picks one. */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(Context context) {
		last = this;
	}
}
