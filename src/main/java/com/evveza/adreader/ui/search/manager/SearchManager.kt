/*
 * Fetches search index data from the API service, returning the response only when its code is 0,
 * and otherwise returning null after showing any server message as a toast.
 */
package com.evveza.adreader.ui.search.manager

import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.common.http.base.ApiResponse
import shared.app.core.model.search.bean.SearchIndexBean
import shared.app.core.net.ApiService
import shared.app.core.net.ServiceProvider
import app.core.main.widget.ToastUtil

class SearchManager {

    companion object {
        const val TAG = "SearchApi"
    }

    suspend fun searchIndex(
        url: String,
        bookId: Int,
        data: String
    ): ApiResponse<SearchIndexBean.Data>? {
        try {
            // Any exception from the service lookup or the network call is caught below, so
            // callers get null for every failure rather than an exception.
            val response = ServiceProvider.getService(ApiService::class.java).searchIndex(url, bookId, data)
            if (response != null && response.code == 0) {
                return response
            } else if (response != null && !response.msg.isNullOrEmpty()) {
                // Show the server's error message when it has one
                ToastUtil.show(EvveZaApplication.getInstance(), response.msg, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
