/*
 * Builds AutoAway objects for Dagger by taking a coroutine scope, Settings, a UserManager and a
 * Tox from four providers and passing them to the AutoAway constructor in that order.
 */
package ltd.evilcorp.atox;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import ltd.evilcorp.atox.settings.Settings;
import ltd.evilcorp.domain.feature.UserManager;
import ltd.evilcorp.domain.tox.Tox;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AutoAway_Factory implements Factory<AutoAway> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Tox> toxProvider;

  public AutoAway_Factory(Provider<CoroutineScope> scopeProvider,
      Provider<Settings> settingsProvider, Provider<UserManager> userManagerProvider,
      Provider<Tox> toxProvider) {
    this.scopeProvider = scopeProvider;
    this.settingsProvider = settingsProvider;
    this.userManagerProvider = userManagerProvider;
    this.toxProvider = toxProvider;
  }

  @Override
  public AutoAway get() {
    // Every call asks all four providers again and constructs a new AutoAway; arguments are
    // evaluated left to right, so a throwing provider stops construction before later providers
    // are asked.
    return newInstance(scopeProvider.get(), settingsProvider.get(), userManagerProvider.get(), toxProvider.get());
  }

  public static AutoAway_Factory create(Provider<CoroutineScope> scopeProvider,
      Provider<Settings> settingsProvider, Provider<UserManager> userManagerProvider,
      Provider<Tox> toxProvider) {
    return new AutoAway_Factory(scopeProvider, settingsProvider, userManagerProvider, toxProvider);
  }

  // Bypasses the providers, so a caller already holding the four values builds an AutoAway with
  // the same argument order.
  public static AutoAway newInstance(CoroutineScope scope, Settings settings,
      UserManager userManager, Tox tox) {
    return new AutoAway(scope, settings, userManager, tox);
  }
}
