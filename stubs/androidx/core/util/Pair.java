// Stand-in for AndroidX core's androidx.core.util.Pair (published only as an AAR off Maven Central):
// the members this project calls.
package androidx.core.util;

import java.util.Objects;

public class Pair<F, S> {
	public final F first;
	public final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Pair && Objects.equals(((Pair<?, ?>) other).first, first) && Objects.equals(((Pair<?, ?>) other).second, second);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(first) ^ Objects.hashCode(second);
	}

	@Override
	public String toString() {
		return "Pair{" + first + " " + second + "}";
	}
}
