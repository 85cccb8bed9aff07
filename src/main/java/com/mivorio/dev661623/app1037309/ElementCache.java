/*
 * Creates elements of type E on demand and hands them out by integer position; subclasses supply
 * creation, array allocation and recycling. ensureCapacity sizes the backing array. When the
 * required capacity fits within the larger of the current length and minSize, it uses a direct
 * array with one slot per position. Otherwise it uses a smaller circular array, plus a positions
 * table that records which position each slot holds. getElement first runs ensureCapacity with the
 * stored capacity, then creates or reuses the matching slot.
 */
package com.mivorio.dev661623.app1037309;

import java.util.Arrays;

public abstract class ElementCache<E> {
	private int blockSize;
	private int minSize;
	private E[] elements;
	private int capacity;
	/**
	 * In circular mode, positions[slot] is the position last stored in that slot, or -1 when the
	 * slot is empty; it is null in direct mode.
	 */
	private int[] positions;
	
	protected ElementCache(int blockSize, int minSize) {
		this.blockSize = blockSize;
		this.minSize = minSize;
	}
	
	protected abstract E createElement();
	
	protected abstract E[] newArray(int size);
		
	protected abstract void recycleElement(E element);
	
	/**
	 * Growth only happens once an array exists and currentLength exceeds its length; otherwise
	 * only the first call allocates, and every call overwrites capacity.
	 */
	public final void ensureCapacity(int currentLength, int requiredCapacity) {
		if (elements != null && currentLength > elements.length) {
			// Rounds up to the next multiple of blockSize beyond currentLength: with blockSize 16,
			// a currentLength of 20 gives 16*(20/16+1)=32, and 32 gives 48.
			final int newInternalCapacity = blockSize * (currentLength / blockSize + 1);
			if (positions != null) {
				// A positions array means the cache is circular:
				// remap the entries in use and recycle the others.
				if (elements == null || elements.length < positions.length) {
					throw new IllegalStateException("positions.length > elements.length");
				}
				
				final E[] newElements = newArray(newInternalCapacity);
				final int[] newPositions = new int[newInternalCapacity];
				Arrays.fill(newPositions, -1);
				
				for (int i = 0; i < positions.length; i++) {
					int oldPos = positions[i];
					if (oldPos != -1) {
						// Entries keep their logical position and are placed modulo the new size,
						// so position 20 moves from slot 4 of 16 to slot 20 of 32.
						int newPos = oldPos % newInternalCapacity;
						newElements[newPos] = elements[i];
						newPositions[newPos] = oldPos;
					}
					else {
						if (elements[i] != null) {
							recycleElement(elements[i]);
						}
					}
				}
				elements = newElements;
				positions = newPositions;
			}
			else if (elements != null) {
				final E[] newElements = newArray(newInternalCapacity);
				System.arraycopy(elements, 0, newElements, 0, elements.length);
				elements = newElements;
			}
		}
		
		if (elements == null) {
			// With minSize 32 and currentLength 16, a required capacity of 30 gets a direct array
			// of 30 slots, while 100 gets a circular array of 16 slots.
			if (requiredCapacity <= Math.max(currentLength, minSize)) {
				// The required capacity fits; just use a standard array
				elements = newArray(Math.max(requiredCapacity, currentLength));
				positions = null;
			}
			else {
				// The required capacity exceeds the minimum size; use a circular cache
				final int newCacheSize = Math.max(currentLength, blockSize);
				elements = newArray(newCacheSize);
				positions = new int[newCacheSize];
				Arrays.fill(positions, -1);
			}
		}
		
		capacity = requiredCapacity;
	}	
		
	public final E getElement(int position) {
		// Passing the array's own length keeps the growth branch from firing here; before the
		// first allocation, blockSize serves as the length.
		ensureCapacity(elements != null ? elements.length : blockSize, capacity);
		
		if (elements != null) {
			if (elements.length >= capacity) {
				// Every index has its own slot
				if (elements[position] == null) {
					elements[position] = createElement();
				}
				return elements[position];
			}
			else {
				// Circular cache: slots are reused for other positions
				int index = position % elements.length;
				if (elements[index] == null) {
					elements[index] = createElement();
				}
				else if (positions == null || positions[index] != position) {
					recycleElement(elements[index]);
				}
				if (positions != null) {
					positions[index] = position;
				}
				return elements[index];
			}
		}
		
		return null;
	}
}
