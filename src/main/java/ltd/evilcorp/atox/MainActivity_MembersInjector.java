/*
 * Fills three fields of a MainActivity, its view model factory, an AutoAway and the Settings, from
 * Dagger providers. The constructor or create stores the providers; injectMembers later pulls one
 * value from each and passes it to a static setter, and those setters can also be used alone.
 */
package ltd.evilcorp.atox;

import dagger.MembersInjector;

import javax.inject.Provider;

import ltd.evilcorp.atox.di.ViewModelFactory;
import ltd.evilcorp.atox.settings.Settings;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ViewModelFactory> vmFactoryProvider;

  // Holds a provider rather than an AutoAway, so a new or shared AutoAway is obtained only at
  // injection time, depending on how the provider is bound.
  private final Provider<AutoAway> autoAwayProvider;

  private final Provider<Settings> settingsProvider;

  public MainActivity_MembersInjector(Provider<ViewModelFactory> vmFactoryProvider,
      Provider<AutoAway> autoAwayProvider, Provider<Settings> settingsProvider) {
    this.vmFactoryProvider = vmFactoryProvider;
    this.autoAwayProvider = autoAwayProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<ViewModelFactory> vmFactoryProvider,
      Provider<AutoAway> autoAwayProvider, Provider<Settings> settingsProvider) {
    return new MainActivity_MembersInjector(vmFactoryProvider, autoAwayProvider, settingsProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The three fields are set in a fixed order; a provider that throws leaves earlier fields set
    // and later ones unchanged.
    injectVmFactory(instance, vmFactoryProvider.get());
    injectAutoAway(instance, autoAwayProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static void injectVmFactory(MainActivity instance, ViewModelFactory vmFactory) {
    instance.vmFactory = vmFactory;
  }

  public static void injectAutoAway(MainActivity instance, AutoAway autoAway) {
    instance.autoAway = autoAway;
  }

  public static void injectSettings(MainActivity instance, Settings settings) {
    // Direct assignment, so settings must stay a non-private field visible within this package.
    instance.settings = settings;
  }
}
