/*
 * Kinds of ad lifecycle event: request, fill, show and click.
 */
package ad.enums;

public enum AdEvent {
    ad_request,
    ad_fill,
    ad_show,
    ad_click
}
