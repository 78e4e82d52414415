package app.ads.context;

import android.content.Context;

import views.ContextView;

public class FlatAdsIconCap extends ContextView {

    public FlatAdsIconCap(Context context, String str) {
        super(context, str);
    }
}
