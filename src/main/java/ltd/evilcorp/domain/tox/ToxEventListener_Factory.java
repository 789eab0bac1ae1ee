/*
 * Hands out a new ToxEventListener on each get() call, built with its no-argument constructor.
 */
package ltd.evilcorp.domain.tox;

import dagger.internal.Factory;

public final class ToxEventListener_Factory implements Factory<ToxEventListener> {
  @Override
  public ToxEventListener get() {
    return newInstance();
  }

  public static ToxEventListener_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ToxEventListener newInstance() {
    return new ToxEventListener();
  }

  /**
   * The holder idiom creates the stateless factory lazily, and class initialization guarantees it
   * is created exactly once.
   */
  private static final class InstanceHolder {
    private static final ToxEventListener_Factory INSTANCE = new ToxEventListener_Factory();
  }
}
