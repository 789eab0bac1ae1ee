package ltd.evilcorp.core;

public final class R {
  private R() {}
}
