/*
 * Reads a hooked method's argument by position, giving null when the call has fewer arguments.
 */
package unnamed;

public final class ArgumentAccessor {

    private ArgumentAccessor() {
    }

    public static Object get(int index, Object[] args) {
        return args != null && index >= 0 && index < args.length ? args[index] : null;
    }

    public static Object argAt(int index, Object[] args) {
        return get(index, args);
    }
}
