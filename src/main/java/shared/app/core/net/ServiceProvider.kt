/*
 * Keeps one instance per service interface, made on first request. ApiService is the only one it
 * can make; its version runs the app's blocking form post on the IO dispatcher and wraps the
 * answer as an ApiResponse.
 */
package shared.app.core.net

import app.config2.AppInfo
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.service.api.base.ApiEngine
import com.evveza.common.http.base.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shared.app.core.model.search.bean.SearchIndexBean

/**
 * Hands out the request services by their interface; each is made once.
 */
object ServiceProvider {

    private val services = HashMap<Class<*>, Any>()

    /**
     * Synchronized, so callers on several threads share one instance per type; an unknown type
     * throws from create and nothing is stored.
     */
    @JvmStatic
    @Synchronized
    fun <T> getService(type: Class<T>): T {
        val service = services.getOrPut(type) { create(type) }
        return type.cast(service)
    }

    private fun create(type: Class<*>): Any = when (type) {
        ApiService::class.java -> EngineApiService()
        else -> throw IllegalArgumentException("no service for " + type.name)
    }

    /** ApiService over the app's network layer (ApiEngine), on the IO dispatcher. */
    private class EngineApiService : ApiService {
        override suspend fun searchIndex(url: String, readerBookId: Int, data: String): ApiResponse<SearchIndexBean.Data> =
            withContext(Dispatchers.IO) {
                val form = mapOf("readerBookId" to readerBookId.toString(), "data" to data)
                val answer = ApiEngine.postFormSync(EvveZaApplication.getContext(), url, form, null, true)
                // Only code 0 has its data parsed; any other code gives a response with that code
                // and message and a null body.
                val body = if (answer.code == 0) AppInfo.fromJson(answer.data, SearchIndexBean.Data::class.java) else null
                ApiResponse(answer.code, answer.msg, body)
            }
    }
}
