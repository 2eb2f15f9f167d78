package modules.app.main.commerce.statistic;

/** Ids the commerce servers know this product by. */
public final class CommerceIds {
    /** Second product id, sent with the AB-test requests. */
    public static final String cid2 = "1";
}
