/*
 * Adapts a lambda to ViewModelProvider.Factory; modelClass is ignored and the result is cast
 * unchecked, so the lambda must build the type the caller asks for.
 */
package com.alvara

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** A factory for view models whose constructors take arguments: it returns what factory makes. */
fun viewModelFactory(factory: () -> ViewModel) = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = factory() as T
}
