package com.yandex.div.core.dagger

import histogram.HistogramReporter
import histogram.HistogramReporterDelegate

/**
 * Provider function for the histogram reporter; construction is done by d_2.a.
 */
internal object HistogramReporterModule {
    fun createHistogramReporter(histogramReporterDelegate: HistogramReporterDelegate): HistogramReporter {
        return d_2.a(histogramReporterDelegate)
    }
}
