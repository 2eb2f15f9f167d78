/*
 * Both types declare no methods, so implementing them takes nothing.
 */
package app.data.http;

/** Handed to the tracker's uploads; a NetStateSource also tells when the network came up. */
public interface UploadListener {

    interface NetStateSource {
    }
}
