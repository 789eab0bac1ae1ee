/*
 * Creates FriendRequestManager objects for dependency injection. The factory holds providers for
 * the coroutine scope, the contact repository, the friend request repository and Tox. get()
 * fetches one value from each and passes them, in constructor order, to newInstance, which
 * constructs the manager. create() is the static way to get the factory around a given set of
 * providers.
 */
package ltd.evilcorp.domain.feature;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import ltd.evilcorp.core.repository.ContactRepository;
import ltd.evilcorp.core.repository.FriendRequestRepository;
import ltd.evilcorp.domain.tox.Tox;

public final class FriendRequestManager_Factory implements Factory<FriendRequestManager> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<ContactRepository> contactRepositoryProvider;

  private final Provider<FriendRequestRepository> friendRequestRepositoryProvider;

  private final Provider<Tox> toxProvider;

  public FriendRequestManager_Factory(Provider<CoroutineScope> scopeProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<FriendRequestRepository> friendRequestRepositoryProvider,
      Provider<Tox> toxProvider) {
    this.scopeProvider = scopeProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.friendRequestRepositoryProvider = friendRequestRepositoryProvider;
    this.toxProvider = toxProvider;
  }

  /**
   * Resolution waits until this call, so the providers are not touched when the factory is
   * created. Any failure while resolving a dependency therefore surfaces here.
   */
  @Override
  public FriendRequestManager get() {
    return newInstance(scopeProvider.get(), contactRepositoryProvider.get(), friendRequestRepositoryProvider.get(), toxProvider.get());
  }

  public static FriendRequestManager_Factory create(Provider<CoroutineScope> scopeProvider,
      Provider<ContactRepository> contactRepositoryProvider,
      Provider<FriendRequestRepository> friendRequestRepositoryProvider,
      Provider<Tox> toxProvider) {
    return new FriendRequestManager_Factory(scopeProvider, contactRepositoryProvider, friendRequestRepositoryProvider, toxProvider);
  }

  public static FriendRequestManager newInstance(CoroutineScope scope,
      ContactRepository contactRepository, FriendRequestRepository friendRequestRepository,
      Tox tox) {
    return new FriendRequestManager(scope, contactRepository, friendRequestRepository, tox);
  }
}
