package app.model;

/** Base of the request bodies; serialised by its runtime class. */
public class Request {
}
