/*
 * Starts Koin with the five dependency modules, runs the shared and variant setup, and then
 * registers itself for activity lifecycle callbacks. Of those callbacks, only a pause is recorded:
 * it stores the paused activity's local class name and the time in the app timezone.
 * didReturnFromBackgroundAfterMaxTime uses that record to tell whether the same activity is coming
 * back after the PIN session length has passed. restart sends the user to the splash screen in a
 * fresh task.
 */
package com.dorrorel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

import com.dorrorel.common.values.Constants
import com.dorrorel.di.appModule
import com.dorrorel.di.domainModule
import com.dorrorel.di.localCommunicationModule
import com.dorrorel.di.retrofitCommunicationModule
import com.dorrorel.di.scarletCommunicationModule
import com.dorrorel.ui.splash.SplashActivity

import org.joda.time.DateTime
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class DorroRelApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Set when the application object is created, so before any pause the session is measured from
     * app start.
     */
    private var lastPauseTime: DateTime = DateTime.now(Constants.APPLICATION_TIMEZONE)
    /**
     * Stays empty until the first pause.
     */
    private var lastPausedActivity: String = ""

    override fun onCreate() {
        super.onCreate()

        // Koin has to be running before the initializers and before any activity resolves its
        // injected fields.
        startKoin {
            // Koin 2.1 times module loading with a kotlin.time API that the Kotlin 1.7 runtime
            // no longer has; at ERROR level it does not time anything.
            androidLogger(Level.ERROR)
            androidContext(this@DorroRelApplication)
            modules(
                listOf(
                    appModule,
                    localCommunicationModule,
                    retrofitCommunicationModule,
                    scarletCommunicationModule,
                    domainModule
                )
            )
        }

        val initializer = DorroRelAppInitializer(this)
        // Core setup (theme and notification channels) runs before the variant hook.
        with(initializer) {
            prepareCoreLibs()
            prepareBuildVariantLibs()
        }

        // Registered last, so pauses are only tracked once setup has finished.
        registerActivityLifecycleCallbacks(this)
    }

    /**
     * Each pause overwrites the previous record, so only the most recent activity and time are
     * kept.
     */
    override fun onActivityPaused(activity: Activity) {
        lastPausedActivity = activity.localClassName
        lastPauseTime = DateTime.now(Constants.APPLICATION_TIMEZONE)
    }

    /**
     * Both conditions must hold. When the user moves to another screen, the previous activity is
     * the one that paused, so the new one does not match and the result is false whatever the
     * time.
     */
    fun didReturnFromBackgroundAfterMaxTime(activity: Activity): Boolean {
        return isActivityTheSameAsLastPausedActivity(activity) && isPinSessionTimeLongerThanMax()
    }

    private fun isActivityTheSameAsLastPausedActivity(activity: Activity): Boolean {
        // Matching is by class name, so any instance of the same activity class counts as the same
        // activity.
        return lastPausedActivity == activity.localClassName
    }

    // The PIN session expires 10 minutes after the last pause
    private fun isPinSessionTimeLongerThanMax(): Boolean {
        // For example, with a session of 10 minutes and a pause at 12:00, the result becomes true
        // only after 12:10. At exactly 12:10 it is false, because isBefore is strict.
        val maxPinSessionDateTime = lastPauseTime.plusMinutes(Constants.PIN_CODE_SESSION_TIME_MINUTES)
        return maxPinSessionDateTime.isBefore(DateTime.now(Constants.APPLICATION_TIMEZONE))
    }

    fun restart(showInitialLoginInput: Boolean = true) {
        SplashActivity.getStartingIntent(this, showInitialLoginInput).apply {
            // CLEAR_TASK with NEW_TASK drops the whole back stack, and NEW_TASK is also required
            // when starting an activity from the Application context.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }.also(::startActivity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
