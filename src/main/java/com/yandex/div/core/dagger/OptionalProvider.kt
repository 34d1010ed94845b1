/*
 * Wraps a java.util.Optional so it can be provided as a dependency. ofNullable chooses of for a
 * non-null value and empty for null.
 */
package com.yandex.div.core.dagger

import java.util.Optional

class OptionalProvider<T>(optional: Optional<out T>) {
    val optional: Optional<T>

    init {
        // The cast only widens the static type, and Optional has no way to store a new value.
        this.optional = optional as Optional<T>
    }

    companion object {
        @JvmStatic
        fun <T> empty(): OptionalProvider<T> {
            return OptionalProvider<T>(Optional.empty())
        }

        @JvmStatic
        fun <T : Any> of(value: T): OptionalProvider<T> {
            return OptionalProvider<T>(Optional.of(value))
        }

        fun <T : Any> ofNullable(value: T?): OptionalProvider<T> {
            return if (value != null) of<T>(value) else empty<T>()
        }
    }
}
