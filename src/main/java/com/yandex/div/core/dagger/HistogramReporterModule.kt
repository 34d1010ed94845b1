/*
 * Builds a new HistogramReporter around the given delegate on each call and keeps no state of its
 * own.
 */
package com.yandex.div.core.dagger

import histogram.HistogramReporter
import histogram.HistogramReporterDelegate

/**
 * Provider function for the histogram reporter.
 */
internal object HistogramReporterModule {
    fun createHistogramReporter(histogramReporterDelegate: HistogramReporterDelegate): HistogramReporter {
        return HistogramReporter(histogramReporterDelegate)
    }
}
