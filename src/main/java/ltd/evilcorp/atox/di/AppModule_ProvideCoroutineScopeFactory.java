/*
 * Supplies a CoroutineScope to Dagger by calling AppModule with no other dependencies. The module
 * method runs on every get, so the module alone decides whether callers share one scope.
 */
package ltd.evilcorp.atox.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideCoroutineScopeFactory implements Factory<CoroutineScope> {
  private final AppModule module;

  public AppModule_ProvideCoroutineScopeFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CoroutineScope get() {
    return provideCoroutineScope(module);
  }

  public static AppModule_ProvideCoroutineScopeFactory create(AppModule module) {
    return new AppModule_ProvideCoroutineScopeFactory(module);
  }

  public static CoroutineScope provideCoroutineScope(AppModule instance) {
    // A null scope from the module fails here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideCoroutineScope());
  }
}
