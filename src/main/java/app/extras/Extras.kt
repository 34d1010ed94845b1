/*
 * Base for typed key-value extras; EmptyExtras answers null for every key.
 */
package app.extras

abstract class Extras {
    interface Key<T> {
    }


    abstract operator fun <T> get(key: Key<T>): T?


    val values: MutableMap<Key<*>, Any?> = mutableMapOf()

    object EmptyExtras: Extras() {
        override fun <T> get(key: Key<T>): T? {
            return null
        }

    }
}
