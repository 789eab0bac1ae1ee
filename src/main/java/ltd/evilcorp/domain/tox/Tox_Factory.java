/*
 * Builds the Tox object for dependency injection from five providers: a coroutine scope, the
 * contact and user repositories, a SaveManager and a BootstrapNodeRegistry. get() resolves all
 * five and passes them to newInstance, which calls the Tox constructor. create() wraps the
 * providers in a new factory. This factory does not cache its result, so each get() call
 * constructs another Tox.
 */
package ltd.evilcorp.domain.tox;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import ltd.evilcorp.core.repository.ContactRepository;
import ltd.evilcorp.core.repository.UserRepository;

public final class Tox_Factory implements Factory<Tox> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * The SaveManager and the node registry are resolved only when get() runs, not when the factory
   * is created.
   */
  private final Provider<SaveManager> saveManagerProvider;

  private final Provider<BootstrapNodeRegistry> nodeRegistryProvider;

  public Tox_Factory(Provider<CoroutineScope> scopeProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<SaveManager> saveManagerProvider,
      Provider<BootstrapNodeRegistry> nodeRegistryProvider) {
    this.scopeProvider = scopeProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.saveManagerProvider = saveManagerProvider;
    this.nodeRegistryProvider = nodeRegistryProvider;
  }

  /**
   * Arguments are passed in the order of the Tox constructor's parameters. Any change to that
   * constructor needs matching changes here, in create() and in newInstance.
   */
  @Override
  public Tox get() {
    return newInstance(scopeProvider.get(), contactRepositoryProvider.get(), userRepositoryProvider.get(), saveManagerProvider.get(), nodeRegistryProvider.get());
  }

  public static Tox_Factory create(Provider<CoroutineScope> scopeProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<SaveManager> saveManagerProvider,
      Provider<BootstrapNodeRegistry> nodeRegistryProvider) {
    return new Tox_Factory(scopeProvider, contactRepositoryProvider, userRepositoryProvider, saveManagerProvider, nodeRegistryProvider);
  }

  public static Tox newInstance(CoroutineScope scope, ContactRepository contactRepository,
      UserRepository userRepository, SaveManager saveManager, BootstrapNodeRegistry nodeRegistry) {
    return new Tox(scope, contactRepository, userRepository, saveManager, nodeRegistry);
  }
}
