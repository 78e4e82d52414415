/* Stand-in for AdFly's InteractiveAdView (AdFly SDK): an empty icon view. */
package com.adfly.sdk.interactive;

import android.content.Context;
import android.widget.FrameLayout;

public class InteractiveAdView extends FrameLayout {

	public InteractiveAdView(Context context) {
		super(context);
	}

	public void showAd(int width, int height, boolean showClose, String unitId) {
	}
}
