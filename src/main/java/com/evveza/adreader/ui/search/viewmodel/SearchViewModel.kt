/*
 * Loads the search index for the search screen and publishes the outcome through three LiveData
 * fields. searchIndex reads the latest reading-history book on a high-priority background executor
 * and builds a signed URL from that book id and a report payload. It then calls SearchManager
 * inside viewModelScope and posts a result, an empty flag or an error flag.
 */
package com.evveza.adreader.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.service.api.action.ActionUrl
import com.evveza.adreader.ui.search.manager.SearchManager
import com.evveza.common.executor.DefaultExecutorSupplier
import com.evveza.common.executor.Priority
import com.evveza.common.executor.PriorityRunnable
import com.evveza.data.database.AppDatabase
import kotlinx.coroutines.launch
import shared.app.core.model.search.bean.SearchIndexBean
import app.core.main.util.event.EventReporter

class SearchViewModel : ViewModel() {
    private var searchManager = SearchManager()

    /**
     * Set only when the call succeeds with non-null data; errorState and emptyState start false
     * and are only ever set to true here.
     */
    val searchResult = MutableLiveData<SearchIndexBean.Data>()
    val errorState = MutableLiveData<Boolean>(false)
    val emptyState = MutableLiveData<Boolean>(false)

    companion object {
        const val TAG = "SearchViewModel"
    }

    fun searchIndex() {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(object : PriorityRunnable(
            Priority.HIGH) {
            override fun run() {
                // The database read runs on the background executor; with no history row the book
                // id falls back to 0.
                val bookDB = AppDatabase.getInstance().bookReadHistoryDao().queryLatest(9).firstOrNull()
                val readerBookId = bookDB?.bookId ?: 0
                val data = EventReporter.getReportData("8002")
                val map = mapOf("readerBookId" to readerBookId.toString(), "data" to data)
                val url = ActionUrl.signUrl(
                    EvveZaApplication.getContext(),
                    ActionUrl.URL_SEARCH_V4_INDEX, map
                )

                viewModelScope.launch {
                    val response = searchManager.searchIndex(url, readerBookId, data)
                    when{
                        // SearchManager returns null for every non-zero code and for any
                        // exception, so this branch covers all failures and the later branches
                        // only see code 0.
                        response == null -> {
                            errorState.postValue(true)
                        }
                        response.code == 0 && response.data == null -> {
                            emptyState.postValue(true)
                        }
                        response.code == 0 && response.data != null -> {
                            searchResult.postValue(response.data!!)
                        }

                    }
                }
            }
        })
    }
}
