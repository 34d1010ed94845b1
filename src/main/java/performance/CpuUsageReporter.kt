package performance

import cpu.CpuUsageHistogramReporter

/** Reports CPU usage through the given histogram reporter. */
class CpuUsageReporter(val reporter: CpuUsageHistogramReporter)
