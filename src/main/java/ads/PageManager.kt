package ads

import java.util.concurrent.CopyOnWriteArrayList

interface PageChangeListener {
    fun onChange(pageName: String)
}

/** The Flutter page now on screen, as setCurPage reports it; each change is told to the listeners. */
class PageManager {
    private val listeners = CopyOnWriteArrayList<PageChangeListener>()

    var curPage: String = ""
        set(value) {
            field = value
            listeners.forEach { it.onChange(value) }
        }

    fun addListener(listener: PageChangeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PageChangeListener) {
        listeners.remove(listener)
    }
}
