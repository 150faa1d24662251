package expo.modules.wearbridge;

public final class R {
    private R() {}
}
