package app.reactive;

import org.reactivestreams.Publisher;

/**
 * Both an Observer of input values and a Publisher of result values.
 * @param <T> the input value type
 * @param <R> the result value type
 */
public interface Processor<T, R> extends Publisher<R>, Observer<T> {

}
