/*
 * Interface whose DEFAULT field holds the single DefaultHolder instance; its create method returns
 * null on every call.
 */
package service.holder;

public interface ServiceHolder {
    DefaultHolder DEFAULT = DefaultHolder.INSTANCE;

    final class DefaultHolder {
        static final DefaultHolder INSTANCE = new DefaultHolder();

        private DefaultHolder() {
        }

        public final ServiceHolder create() {
            return null;
        }
    }
}
