/*
 * Sources an ad is attributed to, with other as the catch-all.
 */
package ad.enums;

public enum AdSource {
    gdt,
    baidu,
    bytedance_local,
    other,
    bytedance_pangle,
    app_store
}
