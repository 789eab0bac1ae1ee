/*
 * Supplies a new ToxAvEventListener on every get() call, using the constructor that takes no
 * arguments.
 */
package ltd.evilcorp.domain.tox;

import dagger.internal.Factory;

public final class ToxAvEventListener_Factory implements Factory<ToxAvEventListener> {
  @Override
  public ToxAvEventListener get() {
    return newInstance();
  }

  public static ToxAvEventListener_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ToxAvEventListener newInstance() {
    return new ToxAvEventListener();
  }

  /**
   * The holder class delays creating the shared factory until create() first touches it. Class
   * initialization makes that creation happen only once.
   */
  private static final class InstanceHolder {
    private static final ToxAvEventListener_Factory INSTANCE = new ToxAvEventListener_Factory();
  }
}
