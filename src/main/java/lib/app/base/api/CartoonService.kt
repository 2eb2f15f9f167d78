package lib.app.base.api

import com.prisanex.xeffect.faceapi.adapt.CartoonGenerateReq
import com.prisanex.xeffect.faceapi.adapt.CartoonGenerateRes
import com.prisanex.xeffect.faceapi.adapt.CartoonTemplateReq
import com.prisanex.xeffect.faceapi.adapt.CartoonTemplateRes
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/** The face API's cartoon requests, on the app's retrofit. */
interface CartoonService {
    /** The templates of one category (its module id). */
    @POST("cartoon/template")
    suspend fun cartoonTemplate(@Body req: CartoonTemplateReq): CartoonTemplateRes

    /** The cartoon of a photo already put in cloud storage, in a template. */
    @POST("cartoon/generate")
    fun cartoonGenerate(@Body req: CartoonGenerateReq): Single<CartoonGenerateRes>
}
