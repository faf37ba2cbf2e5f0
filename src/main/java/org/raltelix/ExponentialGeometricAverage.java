package org.raltelix;

/**
 * A running average of positive measurements taken on a logarithmic scale, so one very high or
 * very low reading moves it less than an arithmetic mean would. The first 1 / decayConstant
 * measurements are averaged with equal weight; after that each new measurement carries the
 * weight decayConstant and older ones fade geometrically. TransmitDataMonitor uses it to smooth
 * upload rates.
 */
public class ExponentialGeometricAverage {
    private final double mDecayConstant;
    /**
     * Number of measurements after which the plain average gives way to the decaying one; for a
     * decay constant of 0.05 that is 20.
     */
    private final int mCutover;
    private double mValue = -1;
    private int mCount;

    public ExponentialGeometricAverage(double decayConstant) {
        mDecayConstant = decayConstant;
        mCutover = decayConstant == 0.0 ? Integer.MAX_VALUE : (int) Math.ceil(1 / decayConstant);
    }

    /**
     * Adds one measurement. Values of zero or below have no logarithm and are ignored.
     */
    public void addMeasurement(double measurement) {
        if (measurement <= 0) {
            return;
        }
        double keepConstant = 1 - mDecayConstant;
        if (mCount >= mCutover) {
            mValue = Math.exp(keepConstant * Math.log(mValue) + mDecayConstant * Math.log(measurement));
        } else if (mCount > 0) {
            // Equal weights so far: with n earlier values the new one gets 1 / (n + 1).
            double retained = (double) mCount / (mCount + 1);
            double newcomer = 1.0 - retained;
            mValue = Math.exp(retained * Math.log(mValue) + newcomer * Math.log(measurement));
        } else {
            mValue = measurement;
        }
        mCount++;
    }

    /**
     * The current average, or -1 before the first measurement.
     */
    public double getAverage() {
        return mValue;
    }

    /**
     * Forgets every measurement.
     */
    public void reset() {
        mValue = -1.0;
        mCount = 0;
    }
}
