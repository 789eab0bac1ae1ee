/*
 * Supplies UserManager objects to dependency injection. The factory keeps providers for a
 * coroutine scope, the user repository and Tox, and get() resolves them and builds a UserManager
 * through newInstance.
 */
package ltd.evilcorp.domain.feature;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import ltd.evilcorp.core.repository.UserRepository;
import ltd.evilcorp.domain.tox.Tox;

public final class UserManager_Factory implements Factory<UserManager> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<Tox> toxProvider;

  public UserManager_Factory(Provider<CoroutineScope> scopeProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Tox> toxProvider) {
    this.scopeProvider = scopeProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.toxProvider = toxProvider;
  }

  /**
   * Every call constructs a new UserManager. Any sharing of the scope, repository or Tox between
   * instances comes from the providers, not from this factory.
   */
  @Override
  public UserManager get() {
    return newInstance(scopeProvider.get(), userRepositoryProvider.get(), toxProvider.get());
  }

  public static UserManager_Factory create(Provider<CoroutineScope> scopeProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Tox> toxProvider) {
    return new UserManager_Factory(scopeProvider, userRepositoryProvider, toxProvider);
  }

  /**
   * Can be called directly with resolved objects, bypassing the providers.
   */
  public static UserManager newInstance(CoroutineScope scope, UserRepository userRepository,
      Tox tox) {
    return new UserManager(scope, userRepository, tox);
  }
}
