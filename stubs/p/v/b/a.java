package p.v.b;

/** Kotlin's Function0 under its shrunk name: an action that answers a value. */
public interface a<R> extends kotlin.jvm.functions.Function0<R> {
}
