package app.ads.context;

import android.content.Context;

import views.ContextView;

public class ContextString extends ContextView {

    public ContextString(Context context, String str) {
        super(context, str);
    }
}
