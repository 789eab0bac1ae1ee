/*
 * Supplies BootstrapNodeJsonParser objects through a factory that needs no dependencies. One
 * shared factory instance therefore serves every caller, and each get() builds a new parser.
 */
package ltd.evilcorp.domain.tox;

import dagger.internal.Factory;

public final class BootstrapNodeJsonParser_Factory implements Factory<BootstrapNodeJsonParser> {
  @Override
  public BootstrapNodeJsonParser get() {
    return newInstance();
  }

  public static BootstrapNodeJsonParser_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BootstrapNodeJsonParser newInstance() {
    return new BootstrapNodeJsonParser();
  }

  private static final class InstanceHolder {
    private static final BootstrapNodeJsonParser_Factory INSTANCE = new BootstrapNodeJsonParser_Factory();
  }
}
