/* Stand-in for AdFly's InteractiveAdView (AdFly SDK): an empty icon view that keeps what showAd was given. */
package com.adfly.sdk.interactive;

import android.content.Context;
import android.widget.FrameLayout;

public class InteractiveAdView extends FrameLayout {
	private int type;
	private int pos;
	private String unitId;

	public InteractiveAdView(Context context) {
		super(context);
	}

	public void showAd(int type, int pos, boolean showClose, String unitId) {
		this.type = type;
		this.pos = pos;
		this.unitId = unitId;
	}
}
