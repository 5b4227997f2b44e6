/*
 * Deterministic pseudo-random generator over a 56-slot subtractive state: the seeded constructor
 * builds the state, nextState advances it, and nextDouble and nextInt scale its output into
 * ranges. The same seed yields the same sequence; the no-argument constructor leaves the state
 * unset.
 */
package com.example.zerocloud.prot.crypto;

public class SubtractiveRandom {
    private int[] state;

    private int inext;

    private int inextp;

    public SubtractiveRandom() {
    }

    public SubtractiveRandom(int seed) {
        int secondOrdinalOffset = 0;
        state = new int[56];
        // Math.abs(Integer.MIN_VALUE) stays negative, so that seed is mapped to Integer.MAX_VALUE.
        int n = (seed == Integer.MIN_VALUE) ? Integer.MAX_VALUE : Math.abs(seed);
        int currentValue = 161803398 - n;
        state[55] = currentValue;
        int nextOrdinal = 1;
        for (int i = 1; i < 55; i++) {
            // Stepping by 21 modulo 55 scatters the initial values over slots 1 to 54 instead of
            // filling them in order.
            int ordinal = 21 * i % 55;
            state[ordinal] = nextOrdinal;
            nextOrdinal = currentValue - nextOrdinal;
            if (nextOrdinal < 0)
                nextOrdinal += Integer.MAX_VALUE;
            currentValue = state[ordinal];
        }
        // Four passes subtract slot values from one another, wrapping modulo Integer.MAX_VALUE, to
        // spread the seed's influence over the whole state.
        for (int j = 1; j < 5; j++) {
            for (int i = 1; i < 56; i++) {
                secondOrdinalOffset = (i + 30) % 55;
                state[i] = state[i] - state[secondOrdinalOffset + 1];
                if (state[i] < 0)
                    state[i] = state[i] + Integer.MAX_VALUE;
            }
        }
        inext = 0;
        inextp = 21;
    }

    private double nextMixedDouble() {
        int ordinal1 = nextState();
        int ordinal2 = nextState();
        int val = ordinal1;
        if (ordinal2 % 2 == 0)
            val = -ordinal1;
        double num1 = val + 2.147483646E9D;
        double num2 = 4.294967293E9D;
        return num1 / num2;
    }

    private int nextState() {
        int ordinal1 = inext;
        int ordinal2 = inextp;
        if (++ordinal1 >= 56)
            ordinal1 = 1;
        if (++ordinal2 >= 56)
            ordinal2 = 1;
        // Values stay between 0 and Integer.MAX_VALUE - 1; the cap keeps nextDouble below 1.
        int value = state[ordinal1] - state[ordinal2];
        if (value == Integer.MAX_VALUE)
            value--;
        if (value < 0)
            value += Integer.MAX_VALUE;
        state[ordinal1] = value;
        this.inext = ordinal1;
        this.inextp = ordinal2;
        return value;
    }

    public int nextInt(int minValue, int maxValue) {
        if (minValue > maxValue)
            throw new IndexOutOfBoundsException();
        long range = (maxValue - minValue);
        if (range <= 2147483647L) {
            // The upper bound is exclusive: nextInt(2, 5) with nextDouble 0.9 gives (int) 2.7 + 2
            // = 4.
            return (int)(range * nextDouble()) + minValue;
        }
        return (int)(long)(range * nextMixedDouble()) + minValue;
    }

    protected double nextDouble() {
        int num = nextState();
        // Multiplying by 1 / Integer.MAX_VALUE maps the state into the range [0, 1).
        return num * 4.656612875245797E-10D;
    }
}
