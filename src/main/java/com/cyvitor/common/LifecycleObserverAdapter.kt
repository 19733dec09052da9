/*
 * Adapts a plain function to an androidx Observer that forwards each changed value to it; equality
 * and hash follow the wrapped function, so map lookups match.
 */
package com.cyvitor.common

import androidx.lifecycle.Observer

class LifecycleObserverAdapter<T>(private val function: (T) -> Unit) :
  Observer<T> {
  override fun onChanged(value: T) {
    function(value)
  }

  // Adapters wrapping the same function are equal
  override fun equals(other: Any?): Boolean =
    other is LifecycleObserverAdapter<*> && function == other.function

  override fun hashCode(): Int = function.hashCode()
}
