package modules.base.ab.client.core.config;

/** The AB-test ids the app reads its configs from. */
public final class AbIds {
    public static final int[] ALL = {848, 901, 908, 932, 933, 952, 1147, 1151, 1162};
}
