package cpu

/** Records CPU usage histograms. */
class CpuUsageHistogramReporter
