/*
 * Fetches a Mod through the rest provider and caches it in localMod. The returned LiveData
 * receives each non-null result, while a null result clears localMod without notifying observers.
 */
package com.alvara

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.alvara.model.Mod

class ModViewModel(var context: Context) : BaseViewModel(context){

    var localMod: Mod? = null

    fun getMod(mod:Mod): MutableLiveData<Mod> {

        val action = MutableLiveData<Mod>()

        getRestProvider().getMod(mod).observeForever {
            localMod = it
            if (localMod!=null){
                action.postValue(localMod)
            }
        }
        return action
    }
}
