package net.rentarex;

import com.adfly.sdk.core.net.base.HttpRequest;

import io.reactivex.disposables.Disposable;

public class HttpRequestImpl implements HttpRequest {

    public Disposable disposable;

    public HttpRequestImpl(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void cancel() {
        disposable.dispose();
    }
}
