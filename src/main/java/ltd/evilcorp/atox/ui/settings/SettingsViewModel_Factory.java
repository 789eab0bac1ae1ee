/*
 * Builds SettingsViewModel instances from seven providers: the Android context and content
 * resolver, the app settings, the tox starter, the tox instance, and the bootstrap node parser and
 * registry. Constructing the factory, directly or through create, only stores the providers. get()
 * resolves all seven and passes them to newInstance, which forwards them in the same order to the
 * view model constructor.
 */
package ltd.evilcorp.atox.ui.settings;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ltd.evilcorp.atox.settings.Settings;
import ltd.evilcorp.atox.tox.ToxStarter;
import ltd.evilcorp.domain.tox.BootstrapNodeJsonParser;
import ltd.evilcorp.domain.tox.BootstrapNodeRegistry;
import ltd.evilcorp.domain.tox.Tox;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ContentResolver> resolverProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ToxStarter> toxStarterProvider;

  private final Provider<Tox> toxProvider;

  private final Provider<BootstrapNodeJsonParser> nodeParserProvider;

  private final Provider<BootstrapNodeRegistry> nodeRegistryProvider;

  /**
   * Each provider is stored without being called, so building the factory resolves none of the
   * dependencies.
   */
  public SettingsViewModel_Factory(Provider<Context> contextProvider,
      Provider<ContentResolver> resolverProvider, Provider<Settings> settingsProvider,
      Provider<ToxStarter> toxStarterProvider, Provider<Tox> toxProvider,
      Provider<BootstrapNodeJsonParser> nodeParserProvider,
      Provider<BootstrapNodeRegistry> nodeRegistryProvider) {
    this.contextProvider = contextProvider;
    this.resolverProvider = resolverProvider;
    this.settingsProvider = settingsProvider;
    this.toxStarterProvider = toxStarterProvider;
    this.toxProvider = toxProvider;
    this.nodeParserProvider = nodeParserProvider;
    this.nodeRegistryProvider = nodeRegistryProvider;
  }

  @Override
  public SettingsViewModel get() {
    // The providers are queried left to right as listed, with one get() each, and a failure in any
    // of them stops the call before a view model exists. A separate SettingsViewModel results from
    // every successful call.
    return newInstance(contextProvider.get(), resolverProvider.get(), settingsProvider.get(), toxStarterProvider.get(), toxProvider.get(), nodeParserProvider.get(), nodeRegistryProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ContentResolver> resolverProvider, Provider<Settings> settingsProvider,
      Provider<ToxStarter> toxStarterProvider, Provider<Tox> toxProvider,
      Provider<BootstrapNodeJsonParser> nodeParserProvider,
      Provider<BootstrapNodeRegistry> nodeRegistryProvider) {
    return new SettingsViewModel_Factory(contextProvider, resolverProvider, settingsProvider, toxStarterProvider, toxProvider, nodeParserProvider, nodeRegistryProvider);
  }

  /**
   * Static path for callers that already hold all seven values; it bypasses the providers entirely
   * and keeps the constructor's argument order.
   */
  public static SettingsViewModel newInstance(Context context, ContentResolver resolver,
      Settings settings, ToxStarter toxStarter, Tox tox, BootstrapNodeJsonParser nodeParser,
      BootstrapNodeRegistry nodeRegistry) {
    return new SettingsViewModel(context, resolver, settings, toxStarter, tox, nodeParser, nodeRegistry);
  }
}
