/*
 * Ad networks an ad can come from, with other covering the rest.
 */
package ad.enums;

public enum AdPlatform {
    facebook,
    admob,
    gdt,
    bytedance_pangle,
    baidu,
    tanx,
    other
}
