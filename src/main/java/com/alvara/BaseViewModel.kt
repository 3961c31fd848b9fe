/*
 * A ViewModel base that builds one RestProvider per instance and hands it to subclasses through
 * getRestProvider.
 */
package com.alvara

import android.content.Context
import androidx.lifecycle.ViewModel
import com.alvara.rest.RestProvider

open class BaseViewModel(context: Context) : ViewModel() {

    private val restProvider = RestProvider(context)

    fun getRestProvider() = restProvider
}
