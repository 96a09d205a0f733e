/*
 * Example with capacity 3: adding 1, 2, 3, 4 leaves [2, 3, 4], and removeAt(0) shifts the rest
 * down.
 */
package com.utils

/**
 * A list that keeps at most capacity items; adding past that drops the oldest.
 */
class LimitedList<T>(private val capacity: Int) {
    val items: MutableList<T> = ArrayList()

    fun add(item: T) {
        items.add(item)
        if (items.size > capacity) items.removeAt(0)
    }
}
