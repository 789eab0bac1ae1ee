/*
 * Builds SaveManager objects for dependency injection. Each get() call resolves the single Context
 * provider and passes that Context to the SaveManager constructor through newInstance.
 */
package ltd.evilcorp.domain.tox;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaveManager_Factory implements Factory<SaveManager> {
  private final Provider<Context> contextProvider;

  public SaveManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SaveManager get() {
    return newInstance(contextProvider.get());
  }

  public static SaveManager_Factory create(Provider<Context> contextProvider) {
    return new SaveManager_Factory(contextProvider);
  }

  public static SaveManager newInstance(Context context) {
    return new SaveManager(context);
  }
}
