/*
 * Builds the app's object graph: providers for the database, DAOs, repositories, Tox, feature
 * managers, view models and helpers, which then fill the fields of the activity, service and
 * receivers. Callers get it through factory().create(context). That call builds the four modules
 * and runs initialize once, which chains the providers in dependency order. A provider wrapped in
 * DoubleCheck keeps one instance per component after its first get(). The other providers and the
 * private helper methods build a new object on every request. Nothing such as the database or Tox
 * is built until an injection or a view model first asks for it.
 */
package ltd.evilcorp.atox.di;

import android.content.ContentResolver;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import ltd.evilcorp.atox.ActionReceiver;
import ltd.evilcorp.atox.ActionReceiver_MembersInjector;
import ltd.evilcorp.atox.AutoAway;
import ltd.evilcorp.atox.AutoAway_Factory;
import ltd.evilcorp.atox.BootReceiver;
import ltd.evilcorp.atox.BootReceiver_MembersInjector;
import ltd.evilcorp.atox.MainActivity;
import ltd.evilcorp.atox.MainActivity_MembersInjector;
import ltd.evilcorp.atox.ToxService;
import ltd.evilcorp.atox.ToxService_MembersInjector;
import ltd.evilcorp.atox.settings.Settings;
import ltd.evilcorp.atox.settings.Settings_Factory;
import ltd.evilcorp.atox.tox.BootstrapNodeRegistryImpl;
import ltd.evilcorp.atox.tox.BootstrapNodeRegistryImpl_Factory;
import ltd.evilcorp.atox.tox.EventListenerCallbacks;
import ltd.evilcorp.atox.tox.EventListenerCallbacks_Factory;
import ltd.evilcorp.atox.tox.ToxStarter;
import ltd.evilcorp.atox.tox.ToxStarter_Factory;
import ltd.evilcorp.atox.ui.NotificationHelper;
import ltd.evilcorp.atox.ui.NotificationHelper_Factory;
import ltd.evilcorp.atox.ui.addcontact.AddContactViewModel;
import ltd.evilcorp.atox.ui.addcontact.AddContactViewModel_Factory;
import ltd.evilcorp.atox.ui.call.CallViewModel;
import ltd.evilcorp.atox.ui.call.CallViewModel_Factory;
import ltd.evilcorp.atox.ui.chat.ChatViewModel;
import ltd.evilcorp.atox.ui.chat.ChatViewModel_Factory;
import ltd.evilcorp.atox.ui.contact_profile.ContactProfileViewModel;
import ltd.evilcorp.atox.ui.contact_profile.ContactProfileViewModel_Factory;
import ltd.evilcorp.atox.ui.contactlist.ContactListViewModel;
import ltd.evilcorp.atox.ui.contactlist.ContactListViewModel_Factory;
import ltd.evilcorp.atox.ui.create_profile.CreateProfileViewModel;
import ltd.evilcorp.atox.ui.create_profile.CreateProfileViewModel_Factory;
import ltd.evilcorp.atox.ui.friend_request.FriendRequestViewModel;
import ltd.evilcorp.atox.ui.friend_request.FriendRequestViewModel_Factory;
import ltd.evilcorp.atox.ui.settings.SettingsViewModel;
import ltd.evilcorp.atox.ui.settings.SettingsViewModel_Factory;
import ltd.evilcorp.atox.ui.user_profile.UserProfileViewModel;
import ltd.evilcorp.atox.ui.user_profile.UserProfileViewModel_Factory;
import ltd.evilcorp.core.db.ContactDao;
import ltd.evilcorp.core.db.Database;
import ltd.evilcorp.core.db.FileTransferDao;
import ltd.evilcorp.core.db.FriendRequestDao;
import ltd.evilcorp.core.db.MessageDao;
import ltd.evilcorp.core.db.UserDao;
import ltd.evilcorp.core.repository.ContactRepository;
import ltd.evilcorp.core.repository.ContactRepository_Factory;
import ltd.evilcorp.core.repository.FileTransferRepository;
import ltd.evilcorp.core.repository.FileTransferRepository_Factory;
import ltd.evilcorp.core.repository.FriendRequestRepository;
import ltd.evilcorp.core.repository.FriendRequestRepository_Factory;
import ltd.evilcorp.core.repository.MessageRepository;
import ltd.evilcorp.core.repository.MessageRepository_Factory;
import ltd.evilcorp.core.repository.UserRepository;
import ltd.evilcorp.core.repository.UserRepository_Factory;
import ltd.evilcorp.domain.feature.CallManager;
import ltd.evilcorp.domain.feature.CallManager_Factory;
import ltd.evilcorp.domain.feature.ChatManager;
import ltd.evilcorp.domain.feature.ChatManager_Factory;
import ltd.evilcorp.domain.feature.ContactManager;
import ltd.evilcorp.domain.feature.ContactManager_Factory;
import ltd.evilcorp.domain.feature.FileTransferManager;
import ltd.evilcorp.domain.feature.FileTransferManager_Factory;
import ltd.evilcorp.domain.feature.FriendRequestManager;
import ltd.evilcorp.domain.feature.FriendRequestManager_Factory;
import ltd.evilcorp.domain.feature.UserManager;
import ltd.evilcorp.domain.feature.UserManager_Factory;
import ltd.evilcorp.domain.tox.BootstrapNodeJsonParser_Factory;
import ltd.evilcorp.domain.tox.BootstrapNodeRegistry;
import ltd.evilcorp.domain.tox.SaveManager;
import ltd.evilcorp.domain.tox.SaveManager_Factory;
import ltd.evilcorp.domain.tox.Tox;
import ltd.evilcorp.domain.tox.ToxAvEventListener;
import ltd.evilcorp.domain.tox.ToxAvEventListener_Factory;
import ltd.evilcorp.domain.tox.ToxEventListener;
import ltd.evilcorp.domain.tox.ToxEventListener_Factory;
import ltd.evilcorp.domain.tox.Tox_Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // Kept so the helper methods and injectActionReceiver can ask the module for a coroutine scope
  // directly, without going through provideCoroutineScopeProvider.
  private final AppModule appModule;

  // Read by the helper methods that construct Settings, SaveManager and ToxStarter directly rather
  // than through their providers.
  private final Context appContext;

  private final DaggerAppComponent appComponent = this;

  private Provider<Context> appContextProvider;

  // Memoized, so all five DAO providers derive from one Database, opened on the first DAO request.
  private Provider<Database> provideDatabaseProvider;

  private Provider<ContactDao> provideContactDao$atox_debugProvider;

  private Provider<UserDao> provideUserDao$atox_debugProvider;

  private Provider<FriendRequestDao> provideFriendRequestDao$atox_debugProvider;

  private Provider<FileTransferDao> provideFileTransferDao$atox_debugProvider;

  private Provider<MessageDao> provideMessageDao$atox_debugProvider;

  private Provider<BootstrapNodeRegistryImpl> bootstrapNodeRegistryImplProvider;

  private Provider<BootstrapNodeRegistry> provideBootstrapNodeRegistryProvider;

  // Not wrapped in DoubleCheck, so each get() calls the module's provide method again.
  private Provider<CoroutineScope> provideCoroutineScopeProvider;

  private Provider<FileTransferRepository> fileTransferRepositoryProvider;

  private Provider<FriendRequestRepository> friendRequestRepositoryProvider;

  private Provider<SaveManager> saveManagerProvider;

  private Provider<ContactRepository> contactRepositoryProvider;

  private Provider<UserRepository> userRepositoryProvider;

  // Memoized. The one Tox here is shared by every manager, view model, the service and the
  // receivers that ask for it.
  private Provider<Tox> toxProvider;

  private Provider<Settings> settingsProvider;

  private Provider<FileTransferManager> fileTransferManagerProvider;

  private Provider<CallManager> callManagerProvider;

  private Provider<ChatManager> chatManagerProvider;

  private Provider<NotificationHelper> notificationHelperProvider;

  private Provider<EventListenerCallbacks> eventListenerCallbacksProvider;

  private Provider<ToxStarter> toxStarterProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  private Provider<ContactManager> contactManagerProvider;

  private Provider<UserManager> userManagerProvider;

  private Provider<ContactListViewModel> contactListViewModelProvider;

  private Provider<ContactProfileViewModel> contactProfileViewModelProvider;

  private Provider<ChatViewModel> chatViewModelProvider;

  private Provider<AddContactViewModel> addContactViewModelProvider;

  private Provider<AutoAway> autoAwayProvider;

  private Provider<FriendRequestManager> friendRequestManagerProvider;

  private Provider<FriendRequestViewModel> friendRequestViewModelProvider;

  private Provider<CreateProfileViewModel> createProfileViewModelProvider;

  private Provider<SettingsViewModel> settingsViewModelProvider;

  private Provider<UserProfileViewModel> userProfileViewModelProvider;

  private Provider<MessageRepository> messageRepositoryProvider;

  private Provider<CallViewModel> callViewModelProvider;

  // Maps each view model class to the provider that builds it; ViewModelFactory receives this map.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  // These two fields are only read later, by helper methods running during injection, so their
  // order relative to initialize has no effect on the graph.
  private DaggerAppComponent(AndroidModule androidModuleParam, AppModule appModuleParam,
      DatabaseModule databaseModuleParam, DaoModule daoModuleParam, Context appContextParam) {
    this.appContext = appContextParam;
    this.appModule = appModuleParam;
    initialize(androidModuleParam, appModuleParam, databaseModuleParam, daoModuleParam, appContextParam);

  }

  // Returns a new stateless Factory on each call; each create() on it yields a separate component
  // with its own singletons.
  public static AppComponent.Factory factory() {
    return new Factory();
  }

  // Builds a new Settings on every call, so each MainActivity injection and each ToxStarter gets
  // its own object around the same application context.
  private Settings settings() {
    return new Settings(appContext);
  }

  private SaveManager saveManager() {
    return new SaveManager(appContext);
  }

  // Each call makes a new UserManager, but it wraps the shared memoized UserRepository and Tox, so
  // all UserManagers act on the same state.
  private UserManager userManager() {
    return new UserManager(AppModule_ProvideCoroutineScopeFactory.provideCoroutineScope(appModule), userRepositoryProvider.get(), toxProvider.get());
  }

  // Each call builds a new ToxStarter with fresh ToxEventListener and ToxAvEventListener objects
  // and a new SaveManager, UserManager and Settings. FileTransferManager, EventListenerCallbacks
  // and Tox are the shared memoized instances.
  private ToxStarter toxStarter() {
    return new ToxStarter(fileTransferManagerProvider.get(), saveManager(), userManager(), eventListenerCallbacksProvider.get(), toxProvider.get(), new ToxEventListener(), new ToxAvEventListener(), appContext, settings());
  }

  // Like userManager(), a new wrapper per call over the shared ContactRepository and Tox.
  private ContactManager contactManager() {
    return new ContactManager(AppModule_ProvideCoroutineScopeFactory.provideCoroutineScope(appModule), contactRepositoryProvider.get(), toxProvider.get());
  }

  // Each provider has to be assigned before it is handed to a factory that depends on it.
  @SuppressWarnings("unchecked")
  private void initialize(final AndroidModule androidModuleParam,
      final AppModule appModuleParam, final DatabaseModule databaseModuleParam,
      final DaoModule daoModuleParam, final Context appContextParam) {
    // The scope and context providers come first because most of the factories below take them as
    // inputs.
    this.provideCoroutineScopeProvider = AppModule_ProvideCoroutineScopeFactory.create(appModuleParam);
    this.appContextProvider = InstanceFactory.create(appContextParam);
    // DoubleCheck defers DatabaseModule until the first get() and then returns that same Database
    // on every later call.
    this.provideDatabaseProvider = DoubleCheck.provider(DatabaseModule_ProvideDatabaseFactory.create(databaseModuleParam, appContextProvider));
    this.provideContactDao$atox_debugProvider = DoubleCheck.provider(DaoModule_ProvideContactDao$atox_debugFactory.create(daoModuleParam, provideDatabaseProvider));
    this.contactRepositoryProvider = DoubleCheck.provider(ContactRepository_Factory.create(provideContactDao$atox_debugProvider));
    this.provideUserDao$atox_debugProvider = DoubleCheck.provider(DaoModule_ProvideUserDao$atox_debugFactory.create(daoModuleParam, provideDatabaseProvider));
    this.userRepositoryProvider = DoubleCheck.provider(UserRepository_Factory.create(provideUserDao$atox_debugProvider));
    // SaveManager and Settings are left unmemoized, so every get() creates a new one.
    this.saveManagerProvider = SaveManager_Factory.create(appContextProvider);
    this.settingsProvider = Settings_Factory.create(appContextProvider);
    // A new parser comes from BootstrapNodeJsonParser_Factory each time the registry is built, but
    // the registry itself is memoized, so that happens once.
    this.bootstrapNodeRegistryImplProvider = DoubleCheck.provider(BootstrapNodeRegistryImpl_Factory.create(provideCoroutineScopeProvider, appContextProvider, BootstrapNodeJsonParser_Factory.create(), settingsProvider));
    // Not memoized, yet every get() passes the same memoized BootstrapNodeRegistryImpl to the
    // module's method.
    this.provideBootstrapNodeRegistryProvider = AppModule_ProvideBootstrapNodeRegistryFactory.create(appModuleParam, bootstrapNodeRegistryImplProvider);
    // Tox needs both repositories, the save manager and the bootstrap registry, so those providers
    // are all assigned above this line.
    this.toxProvider = DoubleCheck.provider(Tox_Factory.create(provideCoroutineScopeProvider, contactRepositoryProvider, userRepositoryProvider, saveManagerProvider, provideBootstrapNodeRegistryProvider));
    this.contactManagerProvider = ContactManager_Factory.create(provideCoroutineScopeProvider, contactRepositoryProvider, toxProvider);
    this.provideContentResolverProvider = AndroidModule_ProvideContentResolverFactory.create(androidModuleParam, appContextProvider);
    this.provideMessageDao$atox_debugProvider = DoubleCheck.provider(DaoModule_ProvideMessageDao$atox_debugFactory.create(daoModuleParam, provideDatabaseProvider));
    this.messageRepositoryProvider = DoubleCheck.provider(MessageRepository_Factory.create(provideMessageDao$atox_debugProvider, contactRepositoryProvider));
    this.provideFileTransferDao$atox_debugProvider = DoubleCheck.provider(DaoModule_ProvideFileTransferDao$atox_debugFactory.create(daoModuleParam, provideDatabaseProvider));
    this.fileTransferRepositoryProvider = DoubleCheck.provider(FileTransferRepository_Factory.create(provideFileTransferDao$atox_debugProvider));
    // Memoized because ToxStarter, EventListenerCallbacks and several view models must share one
    // file transfer state.
    this.fileTransferManagerProvider = DoubleCheck.provider(FileTransferManager_Factory.create(provideCoroutineScopeProvider, appContextProvider, provideContentResolverProvider, contactRepositoryProvider, messageRepositoryProvider, fileTransferRepositoryProvider, toxProvider));
    this.userManagerProvider = UserManager_Factory.create(provideCoroutineScopeProvider, userRepositoryProvider, toxProvider);
    this.provideFriendRequestDao$atox_debugProvider = DoubleCheck.provider(DaoModule_ProvideFriendRequestDao$atox_debugFactory.create(daoModuleParam, provideDatabaseProvider));
    this.friendRequestRepositoryProvider = DoubleCheck.provider(FriendRequestRepository_Factory.create(provideFriendRequestDao$atox_debugProvider));
    this.callManagerProvider = DoubleCheck.provider(CallManager_Factory.create(toxProvider, provideCoroutineScopeProvider, appContextProvider));
    this.chatManagerProvider = DoubleCheck.provider(ChatManager_Factory.create(provideCoroutineScopeProvider, contactRepositoryProvider, messageRepositoryProvider, toxProvider));
    this.notificationHelperProvider = DoubleCheck.provider(NotificationHelper_Factory.create(appContextProvider));
    // Collects the repositories, managers and helpers that handle Tox events. Memoizing it means
    // every ToxStarter registers the same callbacks object.
    this.eventListenerCallbacksProvider = DoubleCheck.provider(EventListenerCallbacks_Factory.create(appContextProvider, contactRepositoryProvider, friendRequestRepositoryProvider, messageRepositoryProvider, userRepositoryProvider, callManagerProvider, chatManagerProvider, fileTransferManagerProvider, notificationHelperProvider, toxProvider, settingsProvider));
    // Unmemoized: each get() builds a new ToxStarter from the shared dependencies, so each view
    // model that takes one gets its own.
    this.toxStarterProvider = ToxStarter_Factory.create(fileTransferManagerProvider, saveManagerProvider, userManagerProvider, eventListenerCallbacksProvider, toxProvider, ToxEventListener_Factory.create(), ToxAvEventListener_Factory.create(), appContextProvider, settingsProvider);
    // The view model providers are not memoized; each get() constructs a new view model.
    this.addContactViewModelProvider = AddContactViewModel_Factory.create(contactManagerProvider, toxProvider, toxStarterProvider);
    this.callViewModelProvider = CallViewModel_Factory.create(provideCoroutineScopeProvider, callManagerProvider, notificationHelperProvider, contactManagerProvider);
    this.chatViewModelProvider = ChatViewModel_Factory.create(callManagerProvider, chatManagerProvider, contactManagerProvider, fileTransferManagerProvider, notificationHelperProvider, provideContentResolverProvider, appContextProvider, provideCoroutineScopeProvider);
    this.friendRequestManagerProvider = FriendRequestManager_Factory.create(provideCoroutineScopeProvider, contactRepositoryProvider, friendRequestRepositoryProvider, toxProvider);
    // Needs friendRequestManagerProvider, so it must follow that assignment on the line above.
    this.contactListViewModelProvider = ContactListViewModel_Factory.create(provideCoroutineScopeProvider, appContextProvider, provideContentResolverProvider, callManagerProvider, chatManagerProvider, contactManagerProvider, fileTransferManagerProvider, friendRequestManagerProvider, notificationHelperProvider, toxProvider, toxStarterProvider, userManagerProvider);
    this.contactProfileViewModelProvider = ContactProfileViewModel_Factory.create(contactManagerProvider);
    this.friendRequestViewModelProvider = FriendRequestViewModel_Factory.create(friendRequestManagerProvider);
    this.createProfileViewModelProvider = CreateProfileViewModel_Factory.create(provideContentResolverProvider, userManagerProvider, toxProvider, toxStarterProvider);
    this.settingsViewModelProvider = SettingsViewModel_Factory.create(appContextProvider, provideContentResolverProvider, settingsProvider, toxStarterProvider, toxProvider, BootstrapNodeJsonParser_Factory.create(), provideBootstrapNodeRegistryProvider);
    this.userProfileViewModelProvider = UserProfileViewModel_Factory.create(userManagerProvider, toxProvider);
    // The builder is sized for exactly the nine entries added here. The raw Provider casts are
    // needed because a Provider of a concrete view model is not a Provider<ViewModel> under Java
    // generics, and the class-level SuppressWarnings covers them.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(9).put(AddContactViewModel.class, (Provider) addContactViewModelProvider).put(CallViewModel.class, (Provider) callViewModelProvider).put(ChatViewModel.class, (Provider) chatViewModelProvider).put(ContactListViewModel.class, (Provider) contactListViewModelProvider).put(ContactProfileViewModel.class, (Provider) contactProfileViewModelProvider).put(FriendRequestViewModel.class, (Provider) friendRequestViewModelProvider).put(CreateProfileViewModel.class, (Provider) createProfileViewModelProvider).put(SettingsViewModel.class, (Provider) settingsViewModelProvider).put(UserProfileViewModel.class, (Provider) userProfileViewModelProvider).build();
    // One ViewModelFactory per component, holding the map provider rather than built view models.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    // Memoized, so every MainActivity injection receives the same AutoAway.
    this.autoAwayProvider = DoubleCheck.provider(AutoAway_Factory.create(provideCoroutineScopeProvider, settingsProvider, userManagerProvider, toxProvider));
  }

  @Override
  public void inject(MainActivity activity) {
    // The returned instance is discarded; the work is done by filling the activity's fields in
    // place.
    injectMainActivity(activity);
  }

  @Override
  public void inject(ToxService service) {
    injectToxService(service);
  }

  @Override
  public void inject(BootReceiver receiver) {
    injectBootReceiver(receiver);
  }

  @Override
  public void inject(ActionReceiver receiver) {
    injectActionReceiver(receiver);
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    // The activity gets the shared ViewModelFactory and AutoAway but a fresh Settings from
    // settings().
    MainActivity_MembersInjector.injectVmFactory(instance, viewModelFactoryProvider.get());
    MainActivity_MembersInjector.injectAutoAway(instance, autoAwayProvider.get());
    MainActivity_MembersInjector.injectSettings(instance, settings());
    return instance;
  }

  private ToxService injectToxService(ToxService instance) {
    ToxService_MembersInjector.injectTox(instance, toxProvider.get());
    // Each service injection receives a newly built ToxStarter, while Tox and UserRepository are
    // the shared instances.
    ToxService_MembersInjector.injectToxStarter(instance, toxStarter());
    ToxService_MembersInjector.injectUserRepository(instance, userRepositoryProvider.get());
    return instance;
  }

  private BootReceiver injectBootReceiver(BootReceiver instance) {
    // Each receiver gets its own ToxStarter; the Tox and callbacks inside it are still the shared
    // ones.
    BootReceiver_MembersInjector.injectToxStarter(instance, toxStarter());
    return instance;
  }

  private ActionReceiver injectActionReceiver(ActionReceiver instance) {
    ActionReceiver_MembersInjector.injectCallManager(instance, callManagerProvider.get());
    ActionReceiver_MembersInjector.injectChatManager(instance, chatManagerProvider.get());
    // A new ContactManager per injection, built over the shared ContactRepository and Tox.
    ActionReceiver_MembersInjector.injectContactManager(instance, contactManager());
    ActionReceiver_MembersInjector.injectContactRepository(instance, contactRepositoryProvider.get());
    ActionReceiver_MembersInjector.injectNotificationHelper(instance, notificationHelperProvider.get());
    ActionReceiver_MembersInjector.injectTox(instance, toxProvider.get());
    // The scope comes straight from the module, matching how the helper methods obtain it.
    ActionReceiver_MembersInjector.injectScope(instance, AppModule_ProvideCoroutineScopeFactory.provideCoroutineScope(appModule));
    return instance;
  }

  private static final class Factory implements AppComponent.Factory {
    @Override
    public AppComponent create(Context appContext) {
      // A null context throws NullPointerException here, before any module or provider is created.
      Preconditions.checkNotNull(appContext);
      // New module instances on every create, so two components built this way share no
      // singletons.
      return new DaggerAppComponent(new AndroidModule(), new AppModule(), new DatabaseModule(), new DaoModule(), appContext);
    }
  }
}
