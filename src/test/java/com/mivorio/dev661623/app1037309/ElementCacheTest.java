/*
 * Exercises ElementCache through a subclass whose elements carry serial names. The tests check
 * which element each position gets back, and which elements reach recycleElement as ensureCapacity
 * changes the covered range.
 */
package com.mivorio.dev661623.app1037309;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ElementCacheTest {

  /** Names each element it makes by a serial number and keeps a log of those it recycles. */
  private static final class Names extends ElementCache<StringBuilder> {
    private int made;
    final List<String> recycled = new ArrayList<>();

    Names() {
      super(4, 8);
    }

    @Override
    protected StringBuilder createElement() {
      // made++ gives element0, element1 and so on in creation order, which the recycled-log
      // assertions depend on.
      return new StringBuilder("element" + made++);
    }

    @Override
    protected StringBuilder[] newArray(int size) {
      return new StringBuilder[size];
    }

    @Override
    protected void recycleElement(StringBuilder element) {
      recycled.add(element.toString());
    }
  }

  @Test
  public void plainCacheHandsEachPositionItsOwnElement() {
    Names cache = new Names();
    cache.ensureCapacity(0, 3);
    StringBuilder first = cache.getElement(0);
    StringBuilder third = cache.getElement(2);
    assertNotSame(first, third);
    assertSame(first, cache.getElement(0));
    assertSame(third, cache.getElement(2));
    assertEquals(0, cache.recycled.size());
  }

  @Test
  public void circularCacheRecyclesASlotThatAnotherPositionTakes() {
    Names cache = new Names();
    // After this range, getElement(5) returns the same element that position 1 holds, and that
    // element is logged as recycled once.
    cache.ensureCapacity(0, 20);
    StringBuilder one = cache.getElement(1);
    assertSame(one, cache.getElement(1));
    assertSame(one, cache.getElement(5));
    assertEquals(List.of("element0"), cache.recycled);
  }

  @Test
  public void growingPastTheLengthKeepsTheOwnedElementsAndRecyclesTheRest() {
    Names cache = new Names();
    cache.ensureCapacity(0, 20);
    StringBuilder one = cache.getElement(1);
    StringBuilder six = cache.getElement(6);
    cache.ensureCapacity(0, 3);
    cache.getElement(3);
    // Only element2, made for position 3 under the 0 to 3 range, is recycled here. The elements of
    // positions 1 and 6 are kept, and the later lookups recycle nothing more.
    cache.ensureCapacity(8, 20);
    assertEquals(List.of("element2"), cache.recycled);
    assertSame(one, cache.getElement(1));
    assertSame(six, cache.getElement(6));
    assertEquals(List.of("element2"), cache.recycled);
  }
}
