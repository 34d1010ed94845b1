/*
 * Writable extras that start with another instance's entries and read values back cast to the
 * key's type.
 */
package app.extras

import app.extras.Extras.EmptyExtras
import app.extras.Extras.Key

class MutableExtras(initialExtras: Extras = EmptyExtras) : Extras() {
    init {
        values.putAll(initialExtras.values)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: Key<T>): T? {
        return values[key] as T?
    }


    operator fun <T> set(key: Key<T>, t: T) {
        values[key] = t
    }
}
