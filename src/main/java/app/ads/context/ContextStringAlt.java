package app.ads.context;

import android.content.Context;

import views.ContextView;

public class ContextStringAlt extends ContextView {

    public ContextStringAlt(Context context, String str) {
        super(context, str);
    }
}
