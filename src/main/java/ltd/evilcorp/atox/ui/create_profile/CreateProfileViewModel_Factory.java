/*
 * Builds CreateProfileViewModel instances for the dependency injection graph from four
 * javax.inject providers. The constructor and the static create method only store the providers,
 * and nothing is resolved until get(). get() asks each provider for a value and hands the four
 * results to newInstance, which calls the view model constructor.
 */
package ltd.evilcorp.atox.ui.create_profile;

import android.content.ContentResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

import ltd.evilcorp.atox.tox.ToxStarter;
import ltd.evilcorp.domain.feature.UserManager;
import ltd.evilcorp.domain.tox.Tox;

public final class CreateProfileViewModel_Factory implements Factory<CreateProfileViewModel> {
  /**
   * The provider is kept rather than a resolved value, so each get() call reads it again instead
   * of reusing one object captured at construction.
   */
  private final Provider<ContentResolver> resolverProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Tox> toxProvider;

  private final Provider<ToxStarter> toxStarterProvider;

  public CreateProfileViewModel_Factory(Provider<ContentResolver> resolverProvider,
      Provider<UserManager> userManagerProvider, Provider<Tox> toxProvider,
      Provider<ToxStarter> toxStarterProvider) {
    this.resolverProvider = resolverProvider;
    this.userManagerProvider = userManagerProvider;
    this.toxProvider = toxProvider;
    this.toxStarterProvider = toxStarterProvider;
  }

  @Override
  public CreateProfileViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in resolver, user
    // manager, tox, tox starter order; an exception from any of them ends the call before a view
    // model is built.
    return newInstance(resolverProvider.get(), userManagerProvider.get(), toxProvider.get(), toxStarterProvider.get());
  }

  public static CreateProfileViewModel_Factory create(
      Provider<ContentResolver> resolverProvider, Provider<UserManager> userManagerProvider,
      Provider<Tox> toxProvider, Provider<ToxStarter> toxStarterProvider) {
    return new CreateProfileViewModel_Factory(resolverProvider, userManagerProvider, toxProvider, toxStarterProvider);
  }

  public static CreateProfileViewModel newInstance(ContentResolver resolver,
      UserManager userManager, Tox tox, ToxStarter toxStarter) {
    return new CreateProfileViewModel(resolver, userManager, tox, toxStarter);
  }
}
