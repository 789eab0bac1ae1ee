/*
 * Sets the single toxStarter field of a BootReceiver from one Dagger provider, through
 * injectMembers or by calling the static setter with a ToxStarter already in hand.
 */
package ltd.evilcorp.atox;

import dagger.MembersInjector;

import javax.inject.Provider;

import ltd.evilcorp.atox.tox.ToxStarter;

@SuppressWarnings({"unchecked", "rawtypes", "KotlinInternal", "KotlinInternalInJava", "cast"})
public final class BootReceiver_MembersInjector implements MembersInjector<BootReceiver> {
  private final Provider<ToxStarter> toxStarterProvider;

  public BootReceiver_MembersInjector(Provider<ToxStarter> toxStarterProvider) {
    this.toxStarterProvider = toxStarterProvider;
  }

  public static MembersInjector<BootReceiver> create(Provider<ToxStarter> toxStarterProvider) {
    return new BootReceiver_MembersInjector(toxStarterProvider);
  }

  @Override
  public void injectMembers(BootReceiver instance) {
    // The provider is asked on each call, so injecting the same receiver twice replaces toxStarter
    // with what the provider returns the second time.
    injectToxStarter(instance, toxStarterProvider.get());
  }

  public static void injectToxStarter(BootReceiver instance, ToxStarter toxStarter) {
    instance.toxStarter = toxStarter;
  }
}
