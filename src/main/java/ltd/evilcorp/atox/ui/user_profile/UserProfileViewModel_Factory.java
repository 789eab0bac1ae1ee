/*
 * Creates UserProfileViewModel instances from a UserManager provider and a Tox provider. Both are
 * stored at construction and resolved only inside get(), which forwards the two values through
 * newInstance to the constructor.
 */
package ltd.evilcorp.atox.ui.user_profile;

import dagger.internal.Factory;

import javax.inject.Provider;

import ltd.evilcorp.domain.feature.UserManager;
import ltd.evilcorp.domain.tox.Tox;

public final class UserProfileViewModel_Factory implements Factory<UserProfileViewModel> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<Tox> toxProvider;

  public UserProfileViewModel_Factory(Provider<UserManager> userManagerProvider,
      Provider<Tox> toxProvider) {
    this.userManagerProvider = userManagerProvider;
    this.toxProvider = toxProvider;
  }

  @Override
  public UserProfileViewModel get() {
    // The user manager is requested before tox, and every call yields a separately constructed
    // view model.
    return newInstance(userManagerProvider.get(), toxProvider.get());
  }

  public static UserProfileViewModel_Factory create(Provider<UserManager> userManagerProvider,
      Provider<Tox> toxProvider) {
    return new UserProfileViewModel_Factory(userManagerProvider, toxProvider);
  }

  public static UserProfileViewModel newInstance(UserManager userManager, Tox tox) {
    return new UserProfileViewModel(userManager, tox);
  }
}
