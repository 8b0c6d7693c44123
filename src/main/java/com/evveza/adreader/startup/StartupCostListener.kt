/*
 * Implements the startup framework's completion callback, which receives the total cost time and
 * one timing model per task.
 */
package com.evveza.adreader.startup

import com.rousetime.android_startup.StartupListener
import com.rousetime.android_startup.model.CostTimesModel

class StartupCostListener : StartupListener {
    override fun onCompleted(costTime: Long, costTimesModels: List<CostTimesModel>) {
        for (model in costTimesModels) {
        }
    }

}
