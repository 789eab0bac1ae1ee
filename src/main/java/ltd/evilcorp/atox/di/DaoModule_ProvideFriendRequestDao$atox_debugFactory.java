/*
 * Supplies FriendRequestDao. It pulls the Database from its provider and calls DaoModule's
 * provideFriendRequestDao$atox_debug, failing fast when that returns null.
 */
package ltd.evilcorp.atox.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ltd.evilcorp.core.db.Database;
import ltd.evilcorp.core.db.FriendRequestDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaoModule_ProvideFriendRequestDao$atox_debugFactory implements Factory<FriendRequestDao> {
  private final DaoModule module;

  private final Provider<Database> dbProvider;

  public DaoModule_ProvideFriendRequestDao$atox_debugFactory(DaoModule module,
      Provider<Database> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public FriendRequestDao get() {
    // Each call asks the module again; single-instance behaviour only comes from wrapping this
    // factory in DoubleCheck.
    return provideFriendRequestDao$atox_debug(module, dbProvider.get());
  }

  public static DaoModule_ProvideFriendRequestDao$atox_debugFactory create(DaoModule module,
      Provider<Database> dbProvider) {
    return new DaoModule_ProvideFriendRequestDao$atox_debugFactory(module, dbProvider);
  }

  public static FriendRequestDao provideFriendRequestDao$atox_debug(DaoModule instance,
      Database db) {
    // checkNotNullFromProvides throws NullPointerException when the module method yields null,
    // rather than passing null on to the repository.
    return Preconditions.checkNotNullFromProvides(instance.provideFriendRequestDao$atox_debug(db));
  }
}
