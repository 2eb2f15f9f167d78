/*
 * Declares three Retrofit requests for one store module, all built the same way: moduleId fills
 * the path, and phead and pageId go in the query string. The two suspend methods parse the body
 * into StoreResponse<ModuleData>, while fetchModuleCall emits the raw body as an RxJava
 * Observable<String>.
 */
package app.cache.activation.api

import com.prisanex.xeffect.api.store.enity.ModuleData
import com.prisanex.xeffect.api.store.response.StoreResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface StoreApi {

    @Headers(
        "urlname:storeApi",
        "Content-Type: application/json"
    )
    /**
     * The leading slash makes Retrofit resolve this path from the base URL's host root, dropping
     * any path segment the base URL has.
     */
    @GET("/launcherzthemestore/rest/store/module/{moduleId}")
    suspend fun fetchModule(
        @Path("moduleId") moduleId: Int,
        @Query("phead") phead: String,
        @Query("pageId") pageId: Int
    ): StoreResponse<ModuleData>

    @Headers(
        "urlname:storeApi",
        "Content-Type: application/json"
    )
    /**
     * Same endpoint and parameters as fetchModule, but not suspending; returns Observable<String> instead
     * of a parsed StoreResponse.
     */
    @GET("/launcherzthemestore/rest/store/module/{moduleId}")
    fun fetchModuleCall(
        @Path("moduleId") moduleId: Int,
        @Query("phead") phead: String,
        @Query("pageId") pageId: Int
    ): Observable<String>

    /** fetchModule under the name the com.prisanex store manager calls. */
    @Headers(
        "urlname:storeApi",
        "Content-Type: application/json"
    )
    @GET("/launcherzthemestore/rest/store/module/{moduleId}")
    suspend fun getModuleData(
        @Path("moduleId") moduleId: Int,
        @Query("phead") phead: String,
        @Query("pageId") pageId: Int
    ): StoreResponse<ModuleData>
}
