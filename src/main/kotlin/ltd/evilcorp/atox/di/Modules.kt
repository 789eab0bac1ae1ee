/*
 * Dagger wiring for the app: a singleton component built from the application Context. Its modules
 * supply Android services, a coroutine scope, the Room database and its DAOs, and the view model
 * map. Classes that the framework creates itself call the inject methods instead of receiving
 * constructor arguments.
 */
package ltd.evilcorp.atox.di

import android.content.ContentResolver
import android.content.Context
import androidx.room.Room
import dagger.BindsInstance
import dagger.Component
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ltd.evilcorp.atox.ActionReceiver
import ltd.evilcorp.atox.BootReceiver
import ltd.evilcorp.atox.MainActivity
import ltd.evilcorp.atox.ToxService
import ltd.evilcorp.atox.tox.BootstrapNodeRegistryImpl
import ltd.evilcorp.core.db.Database
import ltd.evilcorp.domain.tox.BootstrapNodeRegistry

@Singleton
@Component(modules = [AndroidModule::class, AppModule::class, DatabaseModule::class, DaoModule::class, ViewModelModule::class])
interface AppComponent {
    @Component.Factory
    interface Factory {
        /**
         * The Context bound here is the App instance passed from App.onCreate.
         */
        fun create(@BindsInstance appContext: Context): AppComponent
    }

    /**
     * Each class the framework creates needs its own inject method here.
     */
    fun inject(activity: MainActivity)
    fun inject(service: ToxService)
    fun inject(receiver: BootReceiver)
    fun inject(receiver: ActionReceiver)
}

@Module
class AndroidModule {
    @Provides
    fun provideContentResolver(context: Context): ContentResolver = context.contentResolver
}

@Module
class AppModule {
    @Provides
    fun provideCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Provides
    fun provideBootstrapNodeRegistry(nodeRegistry: BootstrapNodeRegistryImpl): BootstrapNodeRegistry = nodeRegistry
}

@Module
class DatabaseModule {
    @Singleton
    @Provides
    fun provideDatabase(appContext: Context): Database =
        Room.databaseBuilder(appContext, Database::class.java, "core_db").build()
}

@Module
class DaoModule {
    @Singleton
    @Provides
    internal fun provideContactDao(db: Database) = db.contactDao()

    @Singleton
    @Provides
    internal fun provideFileTransferDao(db: Database) = db.fileTransferDao()

    @Singleton
    @Provides
    internal fun provideFriendRequestDao(db: Database) = db.friendRequestDao()

    @Singleton
    @Provides
    internal fun provideMessageDao(db: Database) = db.messageDao()

    @Singleton
    @Provides
    internal fun provideUserDao(db: Database) = db.userDao()
}
