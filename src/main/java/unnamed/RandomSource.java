/*
 * Random numbers for the animated fabric: a generator per thread, and a fresh fraction in [0, 1)
 * on every get().
 */
package unnamed;

import java.util.Random;
import java.util.function.Supplier;

public final class RandomSource {

    public static final ThreadLocal<Random> random = ThreadLocal.withInitial(Random::new);

    public static final Supplier<Float> fraction = () -> random.get().nextFloat();

    private RandomSource() {
    }
}
