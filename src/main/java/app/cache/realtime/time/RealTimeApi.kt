/*
 * Declares the Retrofit call for the server's current time, sending cid, aid, country and timezone
 * as query parameters and parsing the reply into RealTimeResponse.
 */
package app.cache.realtime.time

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface RealTimeApi {

    //获取服务器当前时间
    @Headers(
        "urlname:realtime",
        "Content-Type: application/json"
    )
    @GET("/adv_time/time/getCurrentTime")
    suspend fun getCurrentTime(
        @Query("cid") cid: Int,
        @Query("aid") aid: String,
        @Query("country") country: String,
        @Query("timezone") timezone: String
    ): RealTimeResponse

}
