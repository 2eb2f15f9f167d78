package abtest;

/** Whoever a request reports back to; AbTestCallback hands the results to the manager behind it. */
public interface ABTestStateListener {
}
