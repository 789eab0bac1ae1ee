/*
 * Supplies FileTransferDao. It takes the Database from its provider, passes it to DaoModule's
 * method and refuses a null DAO.
 */
package ltd.evilcorp.atox.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ltd.evilcorp.core.db.Database;
import ltd.evilcorp.core.db.FileTransferDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaoModule_ProvideFileTransferDao$atox_debugFactory implements Factory<FileTransferDao> {
  private final DaoModule module;

  private final Provider<Database> dbProvider;

  public DaoModule_ProvideFileTransferDao$atox_debugFactory(DaoModule module,
      Provider<Database> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public FileTransferDao get() {
    // The database is fetched on every get(), so a memoized Database provider is what keeps all
    // DAOs on one database.
    return provideFileTransferDao$atox_debug(module, dbProvider.get());
  }

  public static DaoModule_ProvideFileTransferDao$atox_debugFactory create(DaoModule module,
      Provider<Database> dbProvider) {
    return new DaoModule_ProvideFileTransferDao$atox_debugFactory(module, dbProvider);
  }

  public static FileTransferDao provideFileTransferDao$atox_debug(DaoModule instance,
      Database db) {
    // The static form lets a caller that already holds a Database skip the provider. A null DAO
    // throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideFileTransferDao$atox_debug(db));
  }
}
