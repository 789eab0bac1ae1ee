/*
 * Supplies FriendRequestViewModel instances from one FriendRequestManager provider. The provider
 * is stored at construction and resolved only when get() runs, and the result then passes through
 * newInstance to the constructor.
 */
package ltd.evilcorp.atox.ui.friend_request;

import dagger.internal.Factory;

import javax.inject.Provider;

import ltd.evilcorp.domain.feature.FriendRequestManager;

public final class FriendRequestViewModel_Factory implements Factory<FriendRequestViewModel> {
  private final Provider<FriendRequestManager> friendRequestsProvider;

  public FriendRequestViewModel_Factory(Provider<FriendRequestManager> friendRequestsProvider) {
    this.friendRequestsProvider = friendRequestsProvider;
  }

  @Override
  public FriendRequestViewModel get() {
    // Each call asks the provider again, so every call builds a new view model around whatever
    // manager the provider returns at that moment.
    return newInstance(friendRequestsProvider.get());
  }

  public static FriendRequestViewModel_Factory create(
      Provider<FriendRequestManager> friendRequestsProvider) {
    return new FriendRequestViewModel_Factory(friendRequestsProvider);
  }

  public static FriendRequestViewModel newInstance(FriendRequestManager friendRequests) {
    return new FriendRequestViewModel(friendRequests);
  }
}
