package clem.app.mymvvm

import android.app.Application
import android.content.Context
import jonathanfinerty.once.Once
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

class App : Application() {

    companion object {
        /** The application context, set in onCreate before any screen starts. */
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
        Once.initialise(this)
        try {
            // Subscribers are then looked up in the generated index instead of by reflection.
            EventBus.builder().addIndex(MyEventBusIndex()).installDefaultEventBus()
        } catch (e: EventBusException) {
            // The default bus is static: a second application in the same process (as under a
            // test runner) finds the one an earlier application installed.
        }
    }
}
