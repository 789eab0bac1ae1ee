/*
 * Builds CallManager objects for dependency injection. The three providers are stored when the
 * factory is created. Each get() call pulls one Tox, one CoroutineScope and one Context from them
 * and passes them to the CallManager constructor through newInstance.
 */
package ltd.evilcorp.domain.feature;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import ltd.evilcorp.domain.tox.Tox;

public final class CallManager_Factory implements Factory<CallManager> {
  private final Provider<Tox> toxProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<Context> contextProvider;

  public CallManager_Factory(Provider<Tox> toxProvider, Provider<CoroutineScope> scopeProvider,
      Provider<Context> contextProvider) {
    this.toxProvider = toxProvider;
    this.scopeProvider = scopeProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call asks every provider again and builds a fresh CallManager, because this factory keeps
   * no instance of its own.
   */
  @Override
  public CallManager get() {
    return newInstance(toxProvider.get(), scopeProvider.get(), contextProvider.get());
  }

  public static CallManager_Factory create(Provider<Tox> toxProvider,
      Provider<CoroutineScope> scopeProvider, Provider<Context> contextProvider) {
    return new CallManager_Factory(toxProvider, scopeProvider, contextProvider);
  }

  public static CallManager newInstance(Tox tox, CoroutineScope scope, Context context) {
    return new CallManager(tox, scope, context);
  }
}
