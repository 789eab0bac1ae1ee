/*
 * Supplies the BootstrapNodeRegistry interface to Dagger by passing the concrete
 * BootstrapNodeRegistryImpl from its provider to AppModule, which returns the binding. The
 * constructor and create only store the module and provider. The implementation is fetched each
 * time get runs, and the static method can be called directly with both objects.
 */
package ltd.evilcorp.atox.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ltd.evilcorp.atox.tox.BootstrapNodeRegistryImpl;
import ltd.evilcorp.domain.tox.BootstrapNodeRegistry;

public final class AppModule_ProvideBootstrapNodeRegistryFactory implements Factory<BootstrapNodeRegistry> {
  private final AppModule module;

  private final Provider<BootstrapNodeRegistryImpl> nodeRegistryProvider;

  public AppModule_ProvideBootstrapNodeRegistryFactory(AppModule module,
      Provider<BootstrapNodeRegistryImpl> nodeRegistryProvider) {
    this.module = module;
    this.nodeRegistryProvider = nodeRegistryProvider;
  }

  @Override
  public BootstrapNodeRegistry get() {
    return provideBootstrapNodeRegistry(module, nodeRegistryProvider.get());
  }

  public static AppModule_ProvideBootstrapNodeRegistryFactory create(AppModule module,
      Provider<BootstrapNodeRegistryImpl> nodeRegistryProvider) {
    return new AppModule_ProvideBootstrapNodeRegistryFactory(module, nodeRegistryProvider);
  }

  public static BootstrapNodeRegistry provideBootstrapNodeRegistry(AppModule instance,
      BootstrapNodeRegistryImpl nodeRegistry) {
    // Throws if the module returns null, so get never hands out a null registry.
    return Preconditions.checkNotNullFromProvides(instance.provideBootstrapNodeRegistry(nodeRegistry));
  }
}
