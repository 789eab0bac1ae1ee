/*
 * Supplies ChatManager objects to dependency injection by keeping one provider for each of the
 * four constructor arguments. get() resolves the coroutine scope, contact repository, message
 * repository and Tox from those providers and hands them to newInstance, which calls the
 * constructor. create() is the static entry point that wraps the providers, and newInstance can
 * also be called directly with objects that are already resolved.
 */
package ltd.evilcorp.domain.feature;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import ltd.evilcorp.core.repository.ContactRepository;
import ltd.evilcorp.core.repository.MessageRepository;
import ltd.evilcorp.domain.tox.Tox;

public final class ChatManager_Factory implements Factory<ChatManager> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<Tox> toxProvider;

  public ChatManager_Factory(Provider<CoroutineScope> scopeProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider, Provider<Tox> toxProvider) {
    this.scopeProvider = scopeProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.toxProvider = toxProvider;
  }

  /**
   * Providers are read in the order of the constructor's parameters, so reordering ChatManager's
   * parameters means changing this call and newInstance together.
   */
  @Override
  public ChatManager get() {
    return newInstance(scopeProvider.get(), contactRepositoryProvider.get(), messageRepositoryProvider.get(), toxProvider.get());
  }

  public static ChatManager_Factory create(Provider<CoroutineScope> scopeProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider, Provider<Tox> toxProvider) {
    return new ChatManager_Factory(scopeProvider, contactRepositoryProvider, messageRepositoryProvider, toxProvider);
  }

  public static ChatManager newInstance(CoroutineScope scope, ContactRepository contactRepository,
      MessageRepository messageRepository, Tox tox) {
    return new ChatManager(scope, contactRepository, messageRepository, tox);
  }
}
