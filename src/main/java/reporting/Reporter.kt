package reporting

import android.content.Context

/** Receives the Div library's reports; the host app hands one in. */
interface Reporter

/** A component bound to one context, reporting through [reporter]. */
class ContextBoundComponent(val context: Context, val reporter: Reporter)
