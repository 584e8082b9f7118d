/*
 * Enumerates every index tuple of a grid with the given dimension sizes, counting like an odometer
 * in which position 0 changes fastest.
 */
package com.quavidor.unfold.tools;

import java.util.Arrays;

public class NCounter {
  
  private int[] dimensions;
  private int[] state;
  private int[] current;
  private boolean reset;
  private long count;
  
  public NCounter (final int[] ds) {
    reset = false;
    count = 0;
    dimensions = ds;
    state = new int[dimensions.length];
    current = new int[dimensions.length];
  }
  
  public boolean hasNext ( ) {
    return !reset;
  }
  
  /**
   * Copies the pending state before advancing and returns the same array on every call, so a
   * caller that keeps a result past the next call must copy it. For dimensions [2,2] the calls
   * return [0,0], [1,0], [0,1] and [1,1], after which hasNext is false.
   */
  public int[] next ( ) {
  
    for (int i = 0; i < current.length; i++)
      current[i] = state[i];
      
    successor ( );
    
    count++;
    
    return current;
  }
  
  @Override
  public String toString ( ) {
    return new StringBuilder ("Dimensions: ").append (Arrays.toString (dimensions)).toString ( );
  }
  
  public long getCurrentIndex ( ) {
    return count;
  }
  
  /**
   * Returns the product of all dimension sizes, which equals the number of tuples next yields. For
   * an empty dimension array it returns 1, matching the single empty tuple next returns.
   */
  public long getMaxIndex ( ) {
  
    long max = 1;
    
    for (int i = 0; i < dimensions.length; i++)
      max *= dimensions[i];
      
    return max;
  }
  
  private void successor ( ) {
  
    // non esiste più un successore
    // quindi nel prossimo turno
    // deve scattare il reset.
    boolean found = false;
    // Checks whether the state is already the last tuple before incrementing it. Only in that case
    // is reset set, so the current call to next still returns the final tuple.
    for (int i = 0; i < state.length && !found; i++)
      if (state[i] != dimensions[i] - 1) {
        found = true;
      }
    reset = !found;
    
    // Adds one at position 0 and carries into each following position that wraps back to 0. The
    // carry out of the last position is dropped, so after the last tuple the state wraps to all
    // zeros.
    boolean incNext = false;
    for (int i = 0; i < state.length; i++) {
      if (i == 0) {
        if (state[i] == dimensions[i] - 1) {
          incNext = true;
          state[i] = 0;
        } else {
          ++state[i];
        }
      } else {
        if (incNext) {
          
          incNext = false;
          
          if (state[i] == dimensions[i] - 1) {
            state[i] = 0;
            incNext = true;
          } else {
            ++state[i];
          }
        }
      }
    }
  }

}
