/*
 * Holds a 3x3 float matrix as nine entries in row-major order and supports copying, multiplication
 * in place and an inverse. getValues and copy always hand out fresh arrays, so callers cannot
 * change the stored entries through them. multiply and the constructor that takes values write
 * into the same private array that the other methods read.
 */
package com.sysalor.okcut.layers;

public class AuxiliaryMatrix {

    /**
     * Entries 0–2 form the first row; entries 2 and 5 are the x and y translation.
     */
    private float[] data = new float[9];


    public AuxiliaryMatrix() {
    }

    public AuxiliaryMatrix(float[] values) {
        this();
        setValues(values);
    }

    /**
     * Copies values.length entries. A shorter array leaves the later entries unchanged, and more
     * than nine entries throws ArrayIndexOutOfBoundsException.
     */
    public void setValues(float[] values) {
        int length = values.length;
        for (int i = 0; i < length; i++) {
            data[i] = values[i];
        }
    }

    public float[] getValues() {
        float[] values = new float[9];
        System.arraycopy(data, 0, values, 0, 9);
        return values;
    }

    public AuxiliaryMatrix copy() {
        AuxiliaryMatrix auxiliaryMatrix = new AuxiliaryMatrix(getValues());
        return auxiliaryMatrix;
    }

    public void multiply(AuxiliaryMatrix auxiliaryMatrix1) {
        // Both operands are copied first, so the result is this times the argument, and calling
        // m.multiply(m) still reads the original entries while data is overwritten.
        float[] values1 = this.copy().getValues();
        float[] values2 = auxiliaryMatrix1.copy().getValues();

        data[0] = values1[0] * values2[0] + values1[1] * values2[3] + values1[2] * values2[6];
        data[1] = values1[0] * values2[1] + values1[1] * values2[4] + values1[2] * values2[7];
        data[2] = values1[0] * values2[2] + values1[1] * values2[5] + values1[2] * values2[8];
        data[3] = values1[3] * values2[0] + values1[4] * values2[3] + values1[5] * values2[6];
        data[4] = values1[3] * values2[1] + values1[4] * values2[4] + values1[5] * values2[7];
        data[5] = values1[3] * values2[2] + values1[4] * values2[5] + values1[5] * values2[8];
        data[6] = values1[6] * values2[0] + values1[7] * values2[3] + values1[8] * values2[6];
        data[7] = values1[6] * values2[1] + values1[7] * values2[4] + values1[8] * values2[7];
        data[8] = values1[6] * values2[2] + values1[7] * values2[5] + values1[8] * values2[8];

    }

    // Inverse of a scale-and-translate matrix
    public AuxiliaryMatrix inverseMatrix() {
        // Reads only the scales and translations, so any skew or rotation is ignored. For example,
        // scale 2 with translation 10 gives scale 0.5 with translation −5, and a zero scale gives
        // infinity.
        float[] values = this.copy().getValues();
        float a = values[0];
        float e = values[4];

        values[0] = 1 / a;
        values[1] = 0;
        values[2] = -1 * data[2] / a;
        values[3] = 0;
        values[4] = 1 / e;
        values[5] = -1 * data[5] / e;
        values[6] = 0;
        values[7] = 0;
        values[8] = 1;

        AuxiliaryMatrix auxiliaryMatrix = new AuxiliaryMatrix(values);

        return auxiliaryMatrix;
    }


}
