package app.gif.sdk;

public final class R {
}
