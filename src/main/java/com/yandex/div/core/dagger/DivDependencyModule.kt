/*
 * Static factories that wrap their inputs in reporting components. A ContextBoundComponent is
 * built only when a reporter is given; with a null reporter, null is returned.
 */
package com.yandex.div.core.dagger

import android.content.Context
import cpu.CpuUsageHistogramReporter
import performance.CpuUsageReporter
import reporting.ContextBoundComponent
import reporting.Reporter

internal object DivDependencyModule {
    @JvmStatic
    fun createContextBoundComponent(context: Context, reporter: Reporter?): ContextBoundComponent? {
        return reporter?.let { ContextBoundComponent(context, it) }
    }

    @JvmStatic
    fun createCpuUsageReporter(cpuUsageHistogramReporter: CpuUsageHistogramReporter): CpuUsageReporter {
        return CpuUsageReporter(cpuUsageHistogramReporter)
    }
}
