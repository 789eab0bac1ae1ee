/*
 * Fills the tox, toxStarter and userRepository fields of a ToxService from three Dagger providers.
 * create or the constructor keeps the providers without calling them; injectMembers then fetches
 * one value per provider and writes it through the static setters, which can also be called
 * directly with ready values.
 */
package ltd.evilcorp.atox;

import dagger.MembersInjector;

import javax.inject.Provider;

import ltd.evilcorp.atox.tox.ToxStarter;
import ltd.evilcorp.core.repository.UserRepository;
import ltd.evilcorp.domain.tox.Tox;

@SuppressWarnings({"unchecked", "rawtypes", "KotlinInternal", "KotlinInternalInJava", "cast"})
public final class ToxService_MembersInjector implements MembersInjector<ToxService> {
  private final Provider<Tox> toxProvider;

  private final Provider<ToxStarter> toxStarterProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public ToxService_MembersInjector(Provider<Tox> toxProvider,
      Provider<ToxStarter> toxStarterProvider, Provider<UserRepository> userRepositoryProvider) {
    this.toxProvider = toxProvider;
    this.toxStarterProvider = toxStarterProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<ToxService> create(Provider<Tox> toxProvider,
      Provider<ToxStarter> toxStarterProvider, Provider<UserRepository> userRepositoryProvider) {
    return new ToxService_MembersInjector(toxProvider, toxStarterProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(ToxService instance) {
    // tox is fetched and written first, then toxStarter, then userRepository; if a provider
    // throws, the fields after it keep whatever they held before.
    injectTox(instance, toxProvider.get());
    injectToxStarter(instance, toxStarterProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  public static void injectTox(ToxService instance, Tox tox) {
    instance.tox = tox;
  }

  public static void injectToxStarter(ToxService instance, ToxStarter toxStarter) {
    instance.toxStarter = toxStarter;
  }

  public static void injectUserRepository(ToxService instance, UserRepository userRepository) {
    // Overwrites any existing value, so calling injectMembers again replaces all three fields with
    // fresh results from the providers.
    instance.userRepository = userRepository;
  }
}
