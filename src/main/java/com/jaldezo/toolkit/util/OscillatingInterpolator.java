/*
 * Produces a sine wave with `cycles` full periods over inputs 0 to 1. The amplitude steps down
 * from one period to the next, equal to 1 minus the period's start.
 */
package com.jaldezo.toolkit.util;

import android.view.animation.Interpolator;

/**
 * <p>Title: OscillatingInterpolator.java</p>  
 * 振幅逐段衰减的正弦震荡。
 */
public class OscillatingInterpolator implements Interpolator{
    private int cycles;
    private float cycleLength;
    private int cycleMicros;

	public OscillatingInterpolator(int cycles) {
        this.cycles = cycles;
        cycleLength = 1f/cycles;
        cycleMicros = (int)(1000000f/cycles);
	}

	@Override
	public float getInterpolation(float input) {
		int u = (int)(input*1000000);
		// With cycles 4, input 0.6 falls in period 2, which starts at 0.5, so the result is
		// sin(0.8π) × 0.5 ≈ 0.29.
		int which = u/cycleMicros;
		int low = which;
		float start = low*cycleLength;
		float range = 1f-start;
		return (float)Math.sin((input-start)*Math.PI*2*cycles)*range;
	}

}
