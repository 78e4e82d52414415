package app.reactive;

import org.reactivestreams.Subscription;

/**
 * Basic interface for Observer
 * @param <T> the value type
 */
public interface Observer<T> {

    void onSubscribe(Subscription subscription);

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
