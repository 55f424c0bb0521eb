// Stand-in for Forge's DistExecutor: runs code only on the named physical side. The host says which side
// this process is (a client is present in single-player).
package net.minecraftforge.fml;

import java.io.Serializable;
import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private static Dist dist = Dist.DEDICATED_SERVER;

    private DistExecutor() {}

    public interface SafeRunnable extends Runnable, Serializable {}

    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        if (dist == side) toRun.get().run();
    }

    /** Host part: the side of this process (CLIENT when a client is present). */
    public static void setDist(Dist side) {
        dist = side;
    }
}
