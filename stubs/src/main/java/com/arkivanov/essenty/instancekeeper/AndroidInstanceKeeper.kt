// Stand-in for Essenty's Android instance keeper (instanceKeeper() on ViewModelStoreOwner), which is
// not in the served Essenty 0.2.2 JVM jars. Instances live in a ViewModel and are destroyed when it
// is cleared.
package com.arkivanov.essenty.instancekeeper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

fun ViewModelStoreOwner.instanceKeeper(): InstanceKeeper =
    ViewModelProvider(this).get(InstanceKeeperViewModel::class.java).instanceKeeperDispatcher

class InstanceKeeperViewModel : ViewModel() {
    val instanceKeeperDispatcher: InstanceKeeperDispatcher = InstanceKeeperDispatcher()

    override fun onCleared() {
        instanceKeeperDispatcher.destroy()
    }
}
