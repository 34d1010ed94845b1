package histogram

/** Where histogram samples go; the host app hands one in. */
interface HistogramReporterDelegate

/** Reports histograms through [delegate]. */
class HistogramReporter(val delegate: HistogramReporterDelegate)
