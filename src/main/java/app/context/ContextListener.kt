package app.context

import android.content.Context

/** Hears each context that ContextHolder is given. */
fun interface ContextListener {
    fun onContextAvailable(context: Context)
}
