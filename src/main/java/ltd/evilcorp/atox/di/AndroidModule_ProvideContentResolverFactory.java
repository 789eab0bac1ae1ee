/*
 * Supplies a ContentResolver to Dagger by asking AndroidModule for one built from the Context that
 * the injected provider yields. The static provideContentResolver does the same work without a
 * factory instance, and checkNotNullFromProvides rejects a null result from the module.
 */
package ltd.evilcorp.atox.di;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AndroidModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideContentResolverFactory(AndroidModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    // A Context is fetched from the provider on every call, and nothing is cached here.
    return provideContentResolver(module, contextProvider.get());
  }

  public static AndroidModule_ProvideContentResolverFactory create(AndroidModule module,
      Provider<Context> contextProvider) {
    return new AndroidModule_ProvideContentResolverFactory(module, contextProvider);
  }

  public static ContentResolver provideContentResolver(AndroidModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentResolver(context));
  }
}
