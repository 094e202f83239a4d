/*
 * Stores bits in a chain of nodes: each node keeps 64 positions in bits, and next holds the node
 * for the following 64 indices. Every operation on an index of 64 or more subtracts 64 and
 * recurses into next. insert and remove also carry a bit across each node boundary, so the whole
 * chain acts as one list that shifts as a unit. The kind 0 and kind 2 constructors store different
 * objects in bits and next.
 */
package app.useraction;

import app.io.Source;
import app.timing.TimeSource;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bit set stored in 64-bit blocks; indices beyond this node's block are
 * handled by a lazily created child node (kind 1).
 */
public final class BitVector {
    /**
     * Chooses the constructor path and the toString format. 1 is a plain bit node, 2 comes from
     * the Source constructor, and other values take the default branch.
     */
    public final int kind;
	public long bits;

	/**
	 * In kind 1 nodes this is the child holding indices 64 and up, and it stays null until first
	 * needed.
	 */
	public Object next;

    public BitVector(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.bits = 0L;
                return;
            default:
                this.bits = Y2.a_2.c(TimeSource.INSTANCE);
                this.next = new D2.h_2();
                return;
        }
    }

	public BitVector(Source source) {
		this.kind = 2;
		Intrinsics.checkNotNullParameter(source, "source");
		this.next = source;
		this.bits = 262144L;
	}

	public void ensureChild() {
		// Creates the child on demand, so touching index i extends the chain to cover node i / 64.
		if ((BitVector)this.next == null) {
			this.next = new BitVector(1);
		}
	}

	public boolean get(int index) {
		// Reads also call ensureChild, so get on a high index grows the chain even when it only
		// returns false.
		if (index >= 64) {
			this.ensureChild();
			return ((BitVector)this.next).get(index - 64);
		}
		return (this.bits & 1L << index) != 0L;
	}

	public void setBit(int index) {
		if (index >= 64) {
			this.ensureChild();
			((BitVector)this.next).setBit(index - 64);
			return;
		}
		this.bits |= 1L << index;
	}

	/**
	 * Unlike setBit, this never creates a child, because a bit in a node that does not exist is
	 * already clear.
	 */
	public void clearBit(int index) {
		if (index >= 64) {
			BitVector child = (BitVector) this.next;
			if (child != null) {
				child.clearBit(index - 64);
			}
			return;
		}
		this.bits &= ~(1L << index);
	}

	public void insert(int index, boolean value) {
		if (index >= 64) {
			this.ensureChild();
			((BitVector) this.next).insert(index - 64, value);
			return;
		}
		long original = this.bits;
		// Bit 63 is captured before the shift, because the shift pushes it out of this word.
		boolean carry = (original & Long.MIN_VALUE) != 0L;
		long mask = (1L << index) - 1L;
		// Keeps the bits below index and moves the bits at index and above up one place. For
		// example, with bits 0b1011 and index 2, mask is 0b11, the result is 0b10011, and the new
		// value then goes into bit 2.
		this.bits = (original & mask) | ((original & ~mask) << 1);
		if (value) {
			setBit(index);
		} else {
			clearBit(index);
		}
		// the bit shifted out at the top moves into the child's first position
		if (carry || this.next != null) {
			ensureChild();
			((BitVector) this.next).insert(0, carry);
		}
	}

	public boolean remove(int index) {
		if (index >= 64) {
			this.ensureChild();
			return ((BitVector) this.next).remove(index - 64);
		}
		long bit = 1L << index;
		long original = this.bits;
		boolean prevValue = (original & bit) != 0L;
		// clear bit at index, shift higher bits down without adding anything at the top
		this.bits = original & ~bit;
		// Because the bit at index was just cleared, the bit that rotateRight wraps into position
		// 63 is always 0. For example, bits 0b1110 with index 1 becomes 0b110.
		this.bits = (this.bits & (bit - 1L)) | Long.rotateRight((this.bits & ~(bit - 1L)), 1);
		// Refills the vacated bit 63 from the child's bit 0, then removes that bit from the child
		// so the whole chain shifts down.
		if ((BitVector) this.next != null) {
			if (((BitVector) this.next).get(0)) {
				this.setBit(63);
			}
			((BitVector) this.next).remove(0);
		}
		return prevValue;
	}

	/**
	 * Counts the set bits at positions below index across the chain. For example, index 70 with a
	 * child gives bitCount(bits) plus child.countBitsBelow(6).
	 */
	public int countBitsBelow(int index) {
		// detect if child nodes exist
		if ((BitVector)this.next == null) {
			// The whole word is counted directly here because 1L << 64 equals 1L in Java, which
			// would make the mask zero.
			if (index >= 64) {
				return Long.bitCount(this.bits);
			}
			// clear all bits at positions >= index
			long mask = (1L << index) - 1L;
			return Long.bitCount(this.bits & mask);
		}
		if (index < 64) {
			// clear all bits at positions >= index
			long mask = (1L << index) - 1L;
			return Long.bitCount(this.bits & mask);
		}
		return ((BitVector)this.next).countBitsBelow(index - 64) + Long.bitCount(this.bits);
	}

	/**
	 * Zeroes every node but keeps the chain's nodes in place.
	 */
	public void clearAll() {
		this.bits = 0L;
		if ((BitVector)this.next != null) {
			((BitVector)this.next).clearAll();
		}
	}

	@Override
    public String toString() {
        // For kind 1 the child's string comes first, joined by "xx", so the highest indices appear
        // leftmost.
        switch (kind) {
            case 1:
			return  (BitVector) next == null
                    ? Long.toBinaryString(bits)
                    : next.toString() + "xx" + Long.toBinaryString(bits);
            default:
			return super.toString();
        }
    }
}
