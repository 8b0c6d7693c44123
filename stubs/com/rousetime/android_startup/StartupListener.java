/*
 * Stand-in for android-startup's StartupListener (com.rousetime.android_startup, not served):
 * told once, after every startup task has finished, the main thread's cost and each task's cost.
 */
package com.rousetime.android_startup;

import com.rousetime.android_startup.model.CostTimesModel;

import java.util.List;

public interface StartupListener {
    void onCompleted(long totalMainThreadCostTime, List<CostTimesModel> costTimesModels);
}
