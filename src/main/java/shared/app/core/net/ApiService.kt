package shared.app.core.net

import com.evveza.common.http.base.ApiResponse
import shared.app.core.model.search.bean.SearchIndexBean

/**
 * The app's suspending requests (made off the main thread). Reached through
 * [ServiceProvider.getService].
 */
interface ApiService {

    /**
     * The search page's start content. url is the signed search-index address; readerBookId (the
     * book read last, 0 for none) and data (the recommendation report) are sent as the form.
     * A failed request answers with its code and message and no data.
     */
    suspend fun searchIndex(url: String, readerBookId: Int, data: String): ApiResponse<SearchIndexBean.Data>
}
