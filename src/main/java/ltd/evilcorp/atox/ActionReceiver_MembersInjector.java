/*
 * Fills the seven injectable fields of an ActionReceiver with values taken from Dagger providers.
 * A caller builds the injector through create or the constructor, which only store the providers,
 * then calls injectMembers on a receiver instance. injectMembers asks each provider for a value
 * and hands it to a matching static setter. The static setters can also be called alone to set one
 * field with a value the caller already holds.
 */
package ltd.evilcorp.atox;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import ltd.evilcorp.atox.ui.NotificationHelper;
import ltd.evilcorp.core.repository.ContactRepository;
import ltd.evilcorp.domain.feature.CallManager;
import ltd.evilcorp.domain.feature.ChatManager;
import ltd.evilcorp.domain.feature.ContactManager;
import ltd.evilcorp.domain.tox.Tox;

@SuppressWarnings({"unchecked", "rawtypes", "KotlinInternal", "KotlinInternalInJava", "cast"})
public final class ActionReceiver_MembersInjector implements MembersInjector<ActionReceiver> {
  // Each field holds the provider, not a value, so get runs again on every injectMembers call;
  // whether that gives a shared or a fresh object depends on how the provider is bound.
  private final Provider<CallManager> callManagerProvider;

  private final Provider<ChatManager> chatManagerProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<Tox> toxProvider;

  private final Provider<CoroutineScope> scopeProvider;

  // No provider is called here, so no dependency is built until an instance is actually injected.
  public ActionReceiver_MembersInjector(Provider<CallManager> callManagerProvider,
      Provider<ChatManager> chatManagerProvider, Provider<ContactManager> contactManagerProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<NotificationHelper> notificationHelperProvider, Provider<Tox> toxProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.callManagerProvider = callManagerProvider;
    this.chatManagerProvider = chatManagerProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.toxProvider = toxProvider;
    this.scopeProvider = scopeProvider;
  }

  // Takes the providers in the same order as the constructor and only forwards them, so a mismatch
  // in argument order would put the wrong provider behind a field of the same type only if types
  // matched, which they do not here.
  public static MembersInjector<ActionReceiver> create(Provider<CallManager> callManagerProvider,
      Provider<ChatManager> chatManagerProvider, Provider<ContactManager> contactManagerProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<NotificationHelper> notificationHelperProvider, Provider<Tox> toxProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new ActionReceiver_MembersInjector(callManagerProvider, chatManagerProvider, contactManagerProvider, contactRepositoryProvider, notificationHelperProvider, toxProvider, scopeProvider);
  }

  @Override
  public void injectMembers(ActionReceiver instance) {
    injectCallManager(instance, callManagerProvider.get());
    injectChatManager(instance, chatManagerProvider.get());
    injectContactManager(instance, contactManagerProvider.get());
    injectContactRepository(instance, contactRepositoryProvider.get());
    injectNotificationHelper(instance, notificationHelperProvider.get());
    injectTox(instance, toxProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  public static void injectCallManager(ActionReceiver instance, CallManager callManager) {
    // A plain field write, which works because the target field is not private and ActionReceiver
    // lives in the same package.
    instance.callManager = callManager;
  }

  public static void injectChatManager(ActionReceiver instance, ChatManager chatManager) {
    instance.chatManager = chatManager;
  }

  public static void injectContactManager(ActionReceiver instance, ContactManager contactManager) {
    instance.contactManager = contactManager;
  }

  public static void injectContactRepository(ActionReceiver instance,
      ContactRepository contactRepository) {
    instance.contactRepository = contactRepository;
  }

  public static void injectNotificationHelper(ActionReceiver instance,
      NotificationHelper notificationHelper) {
    instance.notificationHelper = notificationHelper;
  }

  public static void injectTox(ActionReceiver instance, Tox tox) {
    instance.tox = tox;
  }

  public static void injectScope(ActionReceiver instance, CoroutineScope scope) {
    instance.scope = scope;
  }
}
