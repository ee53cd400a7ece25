/*
 * Stores a 3x3 matrix as nine floats in row-major order and hands out copies of them. It inverts
 * only the scale-and-translate part of the matrix.
 */
package com.sysalor.okcut.view.sticker.util;

public class Matrix3 {


    private float[] values = new float[9];

    public Matrix3() {
    }

    public Matrix3(float[] values) {
        this();
        this.setValues(values);
    }

    public void setValues(float[] values) {
        // Copies values.length entries; a longer array throws ArrayIndexOutOfBoundsException, a
        // shorter one leaves the remaining entries unchanged.
        for (int i = 0, length = values.length; i < length; ++i) {
            this.values[i] = values[i];
        }
    }

    public float[] getValues() {
        float[] result = new float[9];
        System.arraycopy(values, 0, result, 0, 9);
        return result;
    }

    public Matrix3 copy() {
        return new Matrix3(getValues());
    }

    /**
     * Treats the matrix as x scale [0], y scale [4] and translations [2] and [5]; all other
     * entries are overwritten with the identity pattern. Example: scale 2 with translation 10
     * inverts to 0.5 and -5. A zero scale yields infinities.
     */
    public Matrix3 invert() {
        float[] inverse = this.copy().getValues();
        float a = inverse[0];
        float e = inverse[4];
        inverse[0] = (1 / a);
        inverse[1] = 0;
        inverse[2] = (-1 * values[2] / a);

        inverse[3] = 0;
        inverse[4] = (1 / e);
        inverse[5] = (-1 * values[5] / e);

        inverse[6] = 0;
        inverse[7] = 0;
        inverse[8] = 1;

        return new Matrix3(inverse);
    }
}
