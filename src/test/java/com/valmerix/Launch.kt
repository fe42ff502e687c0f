/*
 * Runs one activity under Robolectric, chosen and fed by system properties, and prints what came
 * back. It signs in, builds the intent, drives the activity to resumed and waits for the back end.
 * It then uses reflection to print every LiveData field of each view model in the activity's
 * store, followed by the analytics events that Robolectric logged.
 */
package com.valmerix

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelStoreOwner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * Opens one screen as the host would, against the running back end (see README):
 * -Dscreen=NewCompProfileActivity (in com.valmerix.ui.activities), -Dextras=user_id=u1[,key=value],
 * -Dtoken=token-u1. Prints what the screen's view models received and the events logged.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun open() {
        signIn(System.getProperty("token", "token-u1"))
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName("com.valmerix.ui.activities." + System.getProperty("screen")) as Class<Activity>
        val intent = Intent(RuntimeEnvironment.getApplication(), screen)
        // Pairs are split on ",", entries without "=" are dropped, and each entry splits at its
        // first "=": "user_id=u1,a=b=c,x" gives user_id "u1" and a "b=c".
        System.getProperty("extras", "").split(",").filter { "=" in it }
            .forEach { intent.putExtra(it.substringBefore("="), it.substringAfter("=")) }
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        awaitBackEnd()
        // An activity that is not a ViewModelStoreOwner yields a null store, so no models are
        // printed.
        val store = (activity as? ViewModelStoreOwner)?.viewModelStore
        store?.keys()?.map { store[it]!! }?.forEach { model ->
            model.javaClass.declaredFields.forEach { field ->
                field.isAccessible = true
                (field.get(model) as? LiveData<*>)?.let { println("${model.javaClass.simpleName}.${field.name}: ${it.value}") }
            }
        }
        ShadowLog.getLogsForTag("FirebaseAnalytics").forEach { println("event: ${it.msg}") }
    }
}
