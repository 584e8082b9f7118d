/*
 * Decides which mapping assertions take part, based on their group markers. It uses a default for
 * unmarked mappings plus a per-marker on/off table, and can filter a list of mappings with these
 * rules.
 */
package com.quavidor.unfold.tools;

import com.quavidor.unfold.model.MappingAssertion;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MappingSelection {
  
  private boolean                useUnmarkedMappings;
  private Map<String, Boolean> selector;
  
  public MappingSelection ( ) {
    useUnmarkedMappings = true;
    selector = new HashMap<String, Boolean> ( );
  }
  
  public void setUseUnmarkedMappings (final boolean use) {
    useUnmarkedMappings = use;
  }
  
  public void addGroupBehaviour (final String marker, final boolean use) {
    selector.put (marker, new Boolean (use));
  }
  
  public void removeGroupBehaviour (final String marker) {
    selector.remove (marker);
  }
  
  /**
   * A null mapping is never selected. A mapping with no markers follows useUnmarkedMappings, which
   * is true unless changed. Otherwise the mapping is selected if at least one of its markers is
   * set to true. Markers absent from the table are ignored, so markers [a, b] with a=false and b
   * unset give false.
   */
  public boolean isMappingSelected (final MappingAssertion mapping) {
  
    if (mapping != null) {
      
      final List<String> markers = mapping.gerGroupMarkers ( );
      
      if (markers.size ( ) == 0) return useUnmarkedMappings;
      
      boolean useIt = false;
      
      for (final String marker : markers)
        if (selector.containsKey (marker)) {
          useIt = useIt || selector.get (marker).booleanValue ( );
        }
      
      return useIt;
    }
    
    return false;
  }
  
  public static List<MappingAssertion> filterMappings (final List<MappingAssertion> mappings, final MappingSelection selector) {
  
    // A null selector returns the given list itself, not a copy. Otherwise a new list is built
    // that keeps the original order.
    if (selector == null) return mappings;
    
    final List<MappingAssertion> filtered = new LinkedList<MappingAssertion> ( );
    
    for (final MappingAssertion mapping : mappings) {
      if (selector.isMappingSelected (mapping)) {
        filtered.add (mapping);
      }
    }
    
    return filtered;
  }
  
}
