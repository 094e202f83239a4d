/*
 * Represents one variable of a linear solver and keeps the equations that refer to it in a
 * growable array without duplicates. Fixing its value through setFinalValue, or handing it off
 * through removeFromRow, calls back every listed equation and then empties the list. reset clears
 * its value, ids and list for reuse.
 */
package solver;

import java.util.Arrays;

import solver.b_2;
import solver.c_2;

public final class SolverVariable implements Comparable {
    public int usageCount = 0;
    public int definitionId = -1;
    public float computedValue = 0.0f;
    public boolean isFinalValue = false;
    public final float[] strengths = new float[9];
    public final float[] values = new float[9];
    public b_2[] clientEquations = new b_2[16];
    public int clientEquationCount = 0;
    public int solverType;
    public boolean isValid;
    public int id = -1;
    public int type = 0;

    /**
     * Scans for the same object by identity and returns if it is found. Otherwise it appends,
     * doubling the array when full, so a 17th equation grows it from 16 to 32 slots.
     */
    public final void addClientEquation(b_2 equation) {
        int i = 0;
        while (true) {
            int i2 = this.clientEquationCount;
            if (i >= i2) {
                b_2[] equations = this.clientEquations;
                if (i2 >= equations.length) {
                    this.clientEquations = (b_2[]) Arrays.copyOf(equations, equations.length * 2);
                }
                b_2[] equations2 = this.clientEquations;
                int i3 = this.clientEquationCount;
                equations2[i3] = equation;
                this.clientEquationCount = i3 + 1;
                return;
            }
            if (this.clientEquations[i] == equation) {
                return;
            }
            i++;
        }
    }

    /**
     * Shifts every later entry one place left to keep the order; an equation not in the list
     * leaves it unchanged.
     */
    public final void removeClientEquation(b_2 equation) {
        int i = this.clientEquationCount;
        for (int i2 = 0; i2 < i; i2++) {
            if (this.clientEquations[i2] == equation) {
                while (i2 < i - 1) {
                    b_2[] equations = this.clientEquations;
                    equations[i2] = equations[i2 + 1];
                    i2++;
                }
                this.clientEquationCount--;
                return;
            }
        }
    }

    public final void reset() {
        // solverType goes back to 5 rather than to the value given at construction.
        this.solverType = 5;
        this.type = 0;
        this.id = -1;
        this.definitionId = -1;
        this.computedValue = 0.0f;
        this.isFinalValue = false;
        int i = this.clientEquationCount;
        for (int i2 = 0; i2 < i; i2++) {
            this.clientEquations[i2] = null;
        }
        this.clientEquationCount = 0;
        this.usageCount = 0;
        this.isValid = false;
        Arrays.fill(this.values, 0.0f);
    }

    public final String toString() {
        return "" + this.id;
    }

    public SolverVariable(int i) {
        this.solverType = i;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        // Orders variables by id through subtraction: ids 3 and 7 give -4, so 3 sorts first.
        return this.id - ((SolverVariable) obj).id;
    }

    public final void setFinalValue(c_2 solver, float f) {
        this.computedValue = f;
        this.isFinalValue = true;
        int i = this.clientEquationCount;
        // The count is taken before the loop, and the list is emptied only after all equations
        // have been called.
        this.definitionId = -1;
        for (int i2 = 0; i2 < i; i2++) {
            this.clientEquations[i2].h(solver, this, false);
        }
        this.clientEquationCount = 0;
    }

    public final void removeFromRow(c_2 solver, b_2 equation) {
        int i = this.clientEquationCount;
        for (int i2 = 0; i2 < i; i2++) {
            this.clientEquations[i2].i(solver, equation, false);
        }
        this.clientEquationCount = 0;
    }
}
