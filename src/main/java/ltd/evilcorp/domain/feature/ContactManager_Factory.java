/*
 * Produces ContactManager objects on demand for dependency injection. create() stores providers
 * for the coroutine scope, contact repository and Tox, and each get() resolves all three and
 * builds a new ContactManager through newInstance.
 */
package ltd.evilcorp.domain.feature;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import ltd.evilcorp.core.repository.ContactRepository;
import ltd.evilcorp.domain.tox.Tox;

public final class ContactManager_Factory implements Factory<ContactManager> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<Tox> toxProvider;

  public ContactManager_Factory(Provider<CoroutineScope> scopeProvider,
      Provider<ContactRepository> contactRepositoryProvider, Provider<Tox> toxProvider) {
    this.scopeProvider = scopeProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.toxProvider = toxProvider;
  }

  /**
   * Nothing is cached here, so two get() calls yield two ContactManager objects. Whether they
   * share the same scope, repository or Tox depends only on what the providers return.
   */
  @Override
  public ContactManager get() {
    return newInstance(scopeProvider.get(), contactRepositoryProvider.get(), toxProvider.get());
  }

  public static ContactManager_Factory create(Provider<CoroutineScope> scopeProvider,
      Provider<ContactRepository> contactRepositoryProvider, Provider<Tox> toxProvider) {
    return new ContactManager_Factory(scopeProvider, contactRepositoryProvider, toxProvider);
  }

  public static ContactManager newInstance(CoroutineScope scope,
      ContactRepository contactRepository, Tox tox) {
    return new ContactManager(scope, contactRepository, tox);
  }
}
