/*
 * Acts as its own ViewModelStoreOwner, so PurchaseViewModel lives in this activity's store.
 * onCreate reads the "catId" extra and then starts BuyTogetherPackageCoroutine in the view model's
 * scope. onDestroy clears the store, which clears the view model and cancels the work still
 * running in that scope.
 */
package com.valmerix.ui.activities

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.valmerix.util.UserCacheManager
import com.valmerix.viewmodels.PurchaseViewModel
import kotlinx.coroutines.launch

/**
 * The purchases screen, opened with the extra "catId": it loads that category's buy-together
 * packages.
 */
class MyPurchasesActivityK : Activity(), ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()
    var userCacheManager: UserCacheManager? = null
    var catId: String? = null
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Resolved on first access in onCreate, not while the activity is being constructed.
     */
    val purchaseViewModel = lazy { ViewModelProvider(this)[PurchaseViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userCacheManager = UserCacheManager.getInstance(this)
        // Read before the coroutine starts, so it is set by the time BuyTogetherPackageCoroutine
        // runs; it stays null when the extra is missing.
        catId = intent.getStringExtra("catId")
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        purchaseViewModel.value.viewModelScope.launch { BuyTogetherPackageCoroutine(this@MyPurchasesActivityK).run() }
    }

    override fun onDestroy() {
        viewModelStore.clear()
        super.onDestroy()
    }
}
