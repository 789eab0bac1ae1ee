/*
 * Supplies ContactDao. It asks its Database provider for the database, hands it to DaoModule and
 * rejects a null result from the module.
 */
package ltd.evilcorp.atox.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ltd.evilcorp.core.db.ContactDao;
import ltd.evilcorp.core.db.Database;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaoModule_ProvideContactDao$atox_debugFactory implements Factory<ContactDao> {
  private final DaoModule module;

  private final Provider<Database> dbProvider;

  public DaoModule_ProvideContactDao$atox_debugFactory(DaoModule module,
      Provider<Database> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public ContactDao get() {
    // Unmemoized on its own; each call runs the module method again, and the component wraps this
    // factory in DoubleCheck for a single DAO.
    return provideContactDao$atox_debug(module, dbProvider.get());
  }

  public static DaoModule_ProvideContactDao$atox_debugFactory create(DaoModule module,
      Provider<Database> dbProvider) {
    return new DaoModule_ProvideContactDao$atox_debugFactory(module, dbProvider);
  }

  public static ContactDao provideContactDao$atox_debug(DaoModule instance, Database db) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideContactDao$atox_debug(db));
  }
}
