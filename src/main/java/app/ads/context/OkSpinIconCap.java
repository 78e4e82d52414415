package app.ads.context;

import android.content.Context;

import views.ContextView;

public class OkSpinIconCap extends ContextView {

    public OkSpinIconCap(Context context, String str) {
        super(context, str);
    }
}
