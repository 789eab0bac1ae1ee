/*
 * Builds the dependency graph once when the process starts and keeps it for activities, services
 * and receivers to inject themselves from.
 */
package ltd.evilcorp.atox

import android.app.Application
import ltd.evilcorp.atox.di.AppComponent
import ltd.evilcorp.atox.di.DaggerAppComponent

class App : Application() {
    lateinit var component: AppComponent

    override fun onCreate() {
        super.onCreate()
        component = DaggerAppComponent.factory().create(this)
    }
}
